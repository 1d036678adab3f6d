/*
 * Loops forever, sleeping a random interval of under five seconds before each call to the
 * callback's check. Any throwable silently ends the loop and the thread.
 */
package crash.report;

import android.os.SystemClock;

import java.util.Random;

public class PeriodicCheckThread extends Thread {
    public final PeriodicCallback callback;

    public PeriodicCheckThread(PeriodicCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        super.run();

        try {
            Random random = new Random();
            while (true) {
                SystemClock.sleep(Math.abs(random.nextLong()) % 5000L);
                this.callback.check();
            }
        } catch (Throwable e) {
        }
    }
}

/*
 * Waits the given delay, then destroys the process if one was given. An interrupt cuts the wait
 * short, and the process is still destroyed.
 */
package crash.util;

public class DelayedProcessKiller extends Thread {
    public Process process;
    public long delayMillis;

    public DelayedProcessKiller(Process process, long delayMillis) {
        this.process = process;
        this.delayMillis = delayMillis;
    }

    public void run() {
        try {
            Thread.sleep(this.delayMillis);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        if (this.process != null) {
            this.process.destroy();
        }
    }
}

package crash.util;

import android.os.Handler;
import android.os.HandlerThread;

public class DefaultHandlerThread {

    public static volatile HandlerThread thread;
    public static volatile Handler handler;

    /**
     * Double-checked creation: the volatile fields let callers skip the lock once the thread
     * exists.
     */
    public static HandlerThread getThread() {
        if (thread == null) {
            synchronized (DefaultHandlerThread.class) {
                if (thread == null) {
                    thread = new HandlerThread("default_npth_thread");
                    // The thread must be started before getLooper() can supply its looper.
                    thread.start();
                    handler = new Handler(thread.getLooper());
                }
            }
        }
        return thread;
    }

    public static Handler getHandler() {
        if (handler == null) {
            getThread();
        }
        return handler;
    }

}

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
                    HandlerThread started = new HandlerThread("default_npth_thread");
                    // The thread must be started before getLooper() can supply its looper.
                    started.start();
                    // The handler is set before the thread is published, so a caller that finds
                    // the thread also finds the handler.
                    handler = new Handler(started.getLooper());
                    thread = started;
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

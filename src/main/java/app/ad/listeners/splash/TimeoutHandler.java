/*
 * Handler that forwards each message to a MessageListener held by weak reference, so a queued
 * message does not keep the listener alive. After the listener is collected, messages are dropped.
 */
package app.ad.listeners.splash;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public class TimeoutHandler extends Handler {
    // 使用弱引用作为监听回调
    public final WeakReference<MessageListener> listener;

    /**
     * The no-argument Handler constructor binds to the calling thread's Looper, so this must be
     * created on a thread that has one.
     */
    public TimeoutHandler(MessageListener listener) {
        this.listener = new WeakReference<>(listener);
    }

    @Override
    public void handleMessage(Message msg) {
        MessageListener messageListener = listener.get();
        if (messageListener != null && msg != null) {
            messageListener.onMessage(msg);
        }
    }

    public interface MessageListener {
        void onMessage(Message msg);
    }
}

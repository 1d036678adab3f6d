package com.widget.toast;

import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Stand-in for the toast library's entry point (not served): holds the toast that App sets up and
 * shows text in its message view.
 */
public final class ToastUtils {
    public static ToastConfig config;
    public static ToastHolder holder;
    public static Toast toast;

    public static void checkToastState() {
        if (toast == null) {
            throw new IllegalStateException("ToastUtils has not been initialized");
        }
    }

    public static void show(CharSequence text) {
        checkToastState();
        View view = toast.getView();
        TextView message = view == null ? null : view.findViewById(android.R.id.message);
        if (message != null) {
            message.setText(text);
        } else {
            toast.setText(text);
        }
        toast.show();
    }
}

package com.widget.toast;

import android.content.Context;

/** Stand-in for the toast library's system-toast variant; behaves as ToastImpl. */
public class ToastSystem extends ToastImpl {
    public ToastSystem(Context context) {
        super(context);
    }
}

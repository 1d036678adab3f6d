package com.widget.toast;

import android.content.Context;

/** Stand-in for the toast library's API 25 variant; behaves as ToastImpl. */
public class ToastApi25 extends ToastImpl {
    public ToastApi25(Context context) {
        super(context);
    }
}

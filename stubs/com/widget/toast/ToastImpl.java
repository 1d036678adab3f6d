package com.widget.toast;

import android.content.Context;
import android.widget.Toast;

/** Stand-in for the toast library's toast: a plain android Toast. */
public class ToastImpl extends Toast {
    public ToastImpl(Context context) {
        super(context);
    }
}

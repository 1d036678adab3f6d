package com.widget.toast;

import android.widget.Toast;

/** Stand-in for the toast library's holder: keeps the current toast. */
public class ToastHolderImpl implements ToastHolder {
    public Toast toast;
}

package com.widget.toast;

/** Stand-in for the toast library's holder type. */
public interface ToastHolder {
}

package com.widget.toast;

/** Stand-in for the toast library's settings object; App only creates it. */
public class ToastConfig {
}

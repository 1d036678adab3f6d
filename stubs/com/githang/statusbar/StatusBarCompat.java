package com.githang.statusbar;

import android.view.Window;
import android.view.WindowManager;

/** Stand-in for StatusBarCompat (not served): makes the status bar translucent or opaque. */
public final class StatusBarCompat {
    public static void setTranslucent(Window window, boolean translucent) {
        if (window == null) {
            return;
        }
        if (translucent) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }
}

package com.lorlalia.autoclicker.bean;

import android.graphics.drawable.Drawable;

/**
 * A launchable app as the app list shows it.
 */
public class AppBean {
    public String appName;
    public Drawable icon;
    public String packageName;
}

package com.lorlalia.autoclicker.bean;

/**
 * A row of the floating panel's menu: an icon resource and its title.
 */
public class ActionBean {
    public int icon;
    public String title;

    public ActionBean(int icon, String title) {
        this.icon = icon;
        this.title = title;
    }
}

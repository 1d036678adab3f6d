package com.lorlalia.autoclicker.bean;

public class PointBean {
    public int x;
    public int y;

    public PointBean(int x, int y) {
        this.x = x;
        this.y = y;
    }
}

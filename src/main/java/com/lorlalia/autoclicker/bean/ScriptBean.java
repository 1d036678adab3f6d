package com.lorlalia.autoclicker.bean;

import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import java.io.Serializable;

/**
 * A saved script. createTime identifies it; steps holds its StepBean list as Gson JSON.
 */
@Entity
public class ScriptBean implements Serializable {
    @PrimaryKey
    public long createTime = System.currentTimeMillis();
    public String name;
    public String steps;
    /** The app to open first when startType is APP. */
    public String packageName;
    public String appName;
    public int startType;
    public int count;
    public int interval;
    public int randomDistance;
    public int touchDuration;
    public int swipeDuration;
    public int startDelay;
    @Ignore
    public boolean isTest;

    /**
     * What happens before the steps run: nothing, open an app, or go to the home screen.
     */
    public enum START_TYPE {
        NONE(0), APP(1), HOME(2);

        public final int type;

        START_TYPE(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }
    }
}

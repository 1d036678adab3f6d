package ad.download.core.lib.addownload.dialog;

import android.app.Activity;

import java.lang.ref.SoftReference;

/** Part of the ad SDK stand-in (its download library is not rebuilt): the activity that showed the compliance dialog, closed with the detail screen. */
public class ActivityHolder {
    public SoftReference<Activity> activityRef;

    public static class Holder {
        public static final ActivityHolder INSTANCE = new ActivityHolder();
    }
}

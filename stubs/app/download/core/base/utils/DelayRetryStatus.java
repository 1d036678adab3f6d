package app.download.core.base.utils;

import android.app.Activity;

/** Part of the ad SDK stand-in (its download library is not rebuilt): closes an activity unless it is gone already. */
public class DelayRetryStatus {
    public static void finishActivity(Activity activity) {
        ad.download.core.base.appdownloader.DelayRetryStatus.finishSafely(activity);
    }
}

package ad.download.core.base.appdownloader;

import android.app.Activity;

/** Part of the ad SDK stand-in (its download library is not rebuilt): closes an activity unless it is gone already. */
public class DelayRetryStatus {
    public static void finishSafely(Activity activity) {
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }
}

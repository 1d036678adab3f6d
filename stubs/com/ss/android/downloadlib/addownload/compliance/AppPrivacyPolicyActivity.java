package com.ss.android.downloadlib.addownload.compliance;

import android.app.Activity;

/** Part of the ad SDK stand-in (its download library is not rebuilt): the app's privacy policy screen, opened with the "app_info_id" extra; it shows nothing. */
public class AppPrivacyPolicyActivity extends Activity {
    public static final int DEFAULT_ID = 0;
}

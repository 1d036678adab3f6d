package com.ss.android.downloadlib.activity;

import android.app.Activity;

/** Part of the ad SDK stand-in (its download library is not rebuilt): the blank activity that hosts the SDK's dialogs. */
public class TTDelegateActivity extends Activity {
}

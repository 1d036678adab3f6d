/*
 * Opens the privacy policy screen from the dialog. It first stores the dialog's activity as a
 * SoftReference in ActivityHolder, the same holder the detail screen reads and clears. It then
 * starts AppPrivacyPolicyActivity with appInfoId under "app_info_id" and sends the privacy-click
 * event with downloadId.
 */
package com.ss.android.downloadlib.addownload.compliance;

import app.permissions.AppLinkHandler;
import ad.download.core.lib.addownload.dialog.ActivityHolder;
import ad.download.core.lib.addownload.dialog.AppDialog;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import java.lang.ref.SoftReference;

/**
 * OpenPrivacyClickListener，“隐私政策“按钮的点击事件处理
 */
public class OpenPrivacyClickListener implements View.OnClickListener {

    public final AppDialog dialog;

    public OpenPrivacyClickListener(AppDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Replaces any reference stored by an earlier click, so the holder always points at the
        // activity of the dialog last clicked.
        ActivityHolder.Holder.INSTANCE.activityRef = new SoftReference<>(dialog.activity);
        Activity activity = dialog.activity;
        long appInfoId = dialog.appInfoId;
        // reading the static field runs the class initializer
        int defaultId = AppPrivacyPolicyActivity.DEFAULT_ID;
        Intent intent = new Intent(activity, AppPrivacyPolicyActivity.class);
        intent.putExtra("app_info_id", appInfoId);
        activity.startActivity(intent);
        AppLinkHandler.sendEvent("lp_app_dialog_click_privacy", dialog.downloadId);
    }
}

/*
 * Opens the app detail screen from the dialog. It stores the dialog's activity in the shared
 * ActivityHolder so the detail screen's download button can finish it later. It passes appInfoId
 * under "app_info_id", the key AppDetailInfoActivity reads in onCreate, then sends the
 * detail-click event with downloadId.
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
 * OpenDetailClickListener，“应用详情“按钮的点击事件处理
 */
public class OpenDetailClickListener implements View.OnClickListener {

    public final AppDialog dialog;

    public OpenDetailClickListener(AppDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Set before the screen starts so the reference is in place when the detail screen reads
        // it; being soft, it may be cleared under memory pressure.
        ActivityHolder.Holder.INSTANCE.activityRef = new SoftReference<>(dialog.activity);
        Activity activity = dialog.activity;
        long appInfoId = dialog.appInfoId;
        // reading the static field runs the class initializer
        int defaultId = AppDetailInfoActivity.DEFAULT_ID;
        Intent intent = new Intent(activity, AppDetailInfoActivity.class);
        intent.putExtra("app_info_id", appInfoId);
        activity.startActivity(intent);
        AppLinkHandler.sendEvent("lp_app_dialog_click_detail", dialog.downloadId);
    }
}

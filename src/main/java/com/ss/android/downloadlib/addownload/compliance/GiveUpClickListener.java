/*
 * Handles the give-up button: dismisses the AppDialog, then sends the give-up event with the
 * dialog's downloadId; no download is started or cancelled.
 */
package com.ss.android.downloadlib.addownload.compliance;

import app.permissions.AppLinkHandler;
import ad.download.core.lib.addownload.dialog.AppDialog;

import android.view.View;

/**
 * GiveUpClickListener， “放弃下载“按钮的点击事件处理
 */
public class GiveUpClickListener implements View.OnClickListener {

    public final AppDialog dialog;

    public GiveUpClickListener(AppDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        AppLinkHandler.sendEvent("lp_app_dialog_click_giveup", dialog.downloadId);
    }

}

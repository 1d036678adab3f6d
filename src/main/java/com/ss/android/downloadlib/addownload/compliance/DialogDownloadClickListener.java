/*
 * Handles the confirm-download button of the AppDialog. It sends the click event, then starts the
 * download through the monitor registered for the record's package name. When no monitor exists,
 * it reports failure code 11 and logs an error. The dialog is dismissed either way.
 */
package com.ss.android.downloadlib.addownload.compliance;

import app.permissions.AppLinkHandler;
import ad.download.core.lib.MonitorRegistry;
import ad.download.core.lib.addownload.MonitorState;
import ad.download.core.lib.addownload.dialog.AppDialog;
import ad.download.core.lib.addownload.model.AppDownloadRecord;
import ad.download.core.lib.addownload.model.DownloadRecordRegistry;
import ad.download.core.lib.log.AppLog2;

import android.view.View;

/**
 * DialogDownloadClickListener, “确认下载“按钮的点击事件处理
 */
public class DialogDownloadClickListener implements View.OnClickListener {

    public final AppDialog dialog;

    public DialogDownloadClickListener(AppDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        AppLinkHandler.sendEvent("lp_app_dialog_click_download", dialog.downloadId);
        long downloadId = dialog.downloadId;
        // The record for the dialog's downloadId must exist, because its model is read without a
        // null check.
        AppDownloadRecord downloadRecord = DownloadRecordRegistry.Holder.INSTANCE.getRecord(downloadId);
        MonitorState monitorState = MonitorRegistry.getInstance().getMonitor(downloadRecord.model.getPackageName());
        if (monitorState != null) {
            monitorState.start(true, true);
        } else {
            AppLinkHandler.reportFailure(11, downloadId);
            AppLog2.instance.logger.e("startDownload handler null");
        }
        dialog.dismiss();
    }

}

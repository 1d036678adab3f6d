package com.ss.android.downloadlib.addownload.compliance;

import app.permissions.AppLinkHandler;
import ad.download.core.base.appdownloader.DelayRetryStatus;
import ad.download.core.lib.MonitorRegistry;
import ad.download.core.lib.addownload.MonitorState;
import ad.download.core.lib.addownload.dialog.ActivityHolder;
import ad.download.core.lib.addownload.model.AppDownloadRecord;
import ad.download.core.lib.addownload.model.DownloadRecordRegistry;
import ad.download.core.lib.log.AppLog2;

import android.app.Activity;
import android.view.View;

public class AppDetailInfoActivity$2 implements View.OnClickListener {
    public final AppDetailInfoActivity this$0;

    public AppDetailInfoActivity$2(AppDetailInfoActivity appDetailInfoActivity) {
        this.this$0 = appDetailInfoActivity;
    }

    @Override
    public void onClick(View view) {
        // The event is sent first, so the click is counted even if starting the download fails.
        AppLinkHandler.sendEvent("lp_app_detail_click_download", this.this$0.downloadId);
        long downloadId = this.this$0.downloadId;
        AppDownloadRecord downloadRecord = DownloadRecordRegistry.Holder.INSTANCE.getRecord(downloadId);
        // Monitors are looked up by the package name of the stored download record.
        MonitorState handler = MonitorRegistry.getInstance().getMonitor(downloadRecord.model.getPackageName());
        if (handler != null) {
            handler.start(true, true);
        } else {
            // When no monitor exists, failure code 11 is reported and logged, and the screens
            // below are still closed.
            AppLinkHandler.reportFailure(11, downloadId);
            AppLog2.instance.logger.e("startDownload handler null");
        }
        // This screen closes first, then the activity saved in ActivityHolder by the dialog's
        // detail listener.
        DelayRetryStatus.finishSafely(this.this$0);
        ActivityHolder activityHolder = ActivityHolder.Holder.INSTANCE;
        // The activity is read before the holder's reference is set to null, so it is not reused;
        // a second tap, or a screen opened without the dialog, finds no reference.
        Activity parentActivity = activityHolder.activityRef != null ? activityHolder.activityRef.get() : null;
        activityHolder.activityRef = null;
        DelayRetryStatus.finishSafely(parentActivity);
    }
}

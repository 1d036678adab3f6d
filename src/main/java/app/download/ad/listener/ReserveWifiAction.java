/*
 * Handles the user's answer to a reserve-on-Wi-Fi prompt for one download id. Both answers clear
 * AppLinkHandler.fixFileExistUpdateError, look the download up through ServiceLocator and end by
 * passing the stored DownloadTaskHolder to the callback. That callback is cast to
 * MonitorState.ReserveCallback, so it must be one.
 */
package app.download.ad.listener;

import app.download.base.model.task.DownloadTaskHolder;
import app.download.ad.Tracking.EventTracker;
import app.download.engine.impl.ipc.DownloadIpc;
import app.download.worker.ServiceLocator;
import app.permissions.AppLinkHandler;

import com.ss.android.socialbase.downloader.model.DownloadInfo;

/**
 * 保留WiFi操作处理器
 * 负责处理WiFi下载保留的确认或取消操作
 */
public final class ReserveWifiAction implements ReserveWifiListeners.Listener {
    public final ReserveWifiCallbacks.Callback callback;
    public final DownloadTaskHolder adModel;
    public final int downloadId;

    public ReserveWifiAction(int downloadId, DownloadTaskHolder adModel, ReserveWifiCallbacks.Callback callback) {
        this.downloadId = downloadId;
        this.adModel = adModel;
        this.callback = callback;
    }

    @Override
    public void onConfirm() {
        AppLinkHandler.fixFileExistUpdateError = null;
        // If the download is found it is marked, gets pause_reserve_on_wifi set to 3 in its
        // extras, is resumed and is tracked; if not, only the callback runs.
        DownloadInfo info = ServiceLocator.get(SdkSettings.getContext()).findDownloadInfo(downloadId);
        if (info != null) {
            info.markPausedForWifi();
            // A failure while saving the extras is ignored, so the resume still happens.
            try {
                info.extras.put("pause_reserve_on_wifi", 3);
                info.saveExtras();
            } catch (Exception ignored) {
            }
            DownloadIpc.getInstance().resume(info);
            EventTracker.Holder.INSTANCE.trackEvent(null, "pause_reserve_wifi_confirm", null, adModel);
        }
        ((MonitorState.ReserveCallback) callback).onReserveResult(adModel);
    }

    @Override
    public void onCancel() {
        AppLinkHandler.fixFileExistUpdateError = null;
        // Unlike confirm, cancel tracks its event even when the download is not found; it clears
        // the mark only when it is.
        DownloadInfo info = ServiceLocator.get(SdkSettings.getContext()).findDownloadInfo(downloadId);
        if (info != null) {
            info.clearPausedForWifi();
        }
        EventTracker.Holder.INSTANCE.trackEvent(null, "pause_reserve_wifi_cancel", null, adModel);
        ((MonitorState.ReserveCallback) callback).onReserveResult(adModel);
    }
}

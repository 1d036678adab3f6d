package app.download.ad.listener;

import app.download.base.model.task.DownloadTaskHolder;

/** Part of the ad SDK stand-in (its download library is not rebuilt): the ad's download controller, told when a Wi-Fi reservation was answered. */
public class MonitorState {
    public interface ReserveCallback extends ReserveWifiCallbacks.Callback {
        void onReserveResult(DownloadTaskHolder task);
    }
}

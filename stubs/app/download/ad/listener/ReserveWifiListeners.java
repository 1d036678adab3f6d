package app.download.ad.listener;

/** Part of the ad SDK stand-in (its download library is not rebuilt): the answers to the "continue on Wi-Fi" dialog. */
public class ReserveWifiListeners {
    public interface Listener {
        void onConfirm();

        void onCancel();
    }
}

package app.download.ad.listener;

/** Part of the ad SDK stand-in (its download library is not rebuilt): who is told the reservation was answered (a MonitorState.ReserveCallback). */
public class ReserveWifiCallbacks {
    public interface Callback {
    }
}

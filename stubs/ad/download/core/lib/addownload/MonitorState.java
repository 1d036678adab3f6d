package ad.download.core.lib.addownload;

import ad.download.core.lib.MonitorRegistry;

/** Part of the ad SDK stand-in (its download library is not rebuilt): the controller of one app's download; start records the request. */
public class MonitorState {
    public final String packageName;

    public MonitorState(String packageName) {
        this.packageName = packageName;
    }

    public void start(boolean fromUser, boolean showToast) {
        MonitorRegistry.getInstance().requests.add(packageName);
    }
}

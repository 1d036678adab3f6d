package ad.download.core.lib;

import ad.download.core.lib.addownload.MonitorState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Part of the ad SDK stand-in (its download library is not rebuilt): the download controllers by package name, and the downloads they were asked to start. */
public class MonitorRegistry {
    private static final MonitorRegistry INSTANCE = new MonitorRegistry();
    private final Map<String, MonitorState> monitors = new HashMap<>();
    public final List<String> requests = new ArrayList<>();

    public static MonitorRegistry getInstance() {
        return INSTANCE;
    }

    public void register(MonitorState monitor) {
        monitors.put(monitor.packageName, monitor);
    }

    public MonitorState getMonitor(String packageName) {
        return monitors.get(packageName);
    }
}

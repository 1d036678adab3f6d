package ad.download.core.lib.addownload.dialog;

import ad.download.core.lib.addownload.model.DownloadEntry;

import java.util.HashMap;
import java.util.Map;

/** Part of the ad SDK stand-in (its download library is not rebuilt): the app-info records by id, as the SDK registers them before opening its screens. */
public class CallbackGroup {
    public static final int INIT_FLAG = 0;
    private final Map<Long, DownloadEntry> entries = new HashMap<>();

    public static class Holder {
        public static final CallbackGroup INSTANCE = new CallbackGroup();
    }

    public void put(long appInfoId, DownloadEntry entry) {
        entries.put(appInfoId, entry);
    }

    public DownloadEntry get(long appInfoId) {
        return entries.get(appInfoId);
    }
}

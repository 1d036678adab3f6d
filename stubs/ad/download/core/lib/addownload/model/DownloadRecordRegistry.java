package ad.download.core.lib.addownload.model;

import java.util.HashMap;
import java.util.Map;

/** Part of the ad SDK stand-in (its download library is not rebuilt): the download records by download id. */
public class DownloadRecordRegistry {
    private final Map<Long, AppDownloadRecord> records = new HashMap<>();

    public static class Holder {
        public static final DownloadRecordRegistry INSTANCE = new DownloadRecordRegistry();
    }

    public void put(long downloadId, AppDownloadRecord record) {
        records.put(downloadId, record);
    }

    public AppDownloadRecord getRecord(long downloadId) {
        return records.get(downloadId);
    }
}

package ad.download.core.lib.addownload.model;

import android.util.Pair;

import java.util.List;

/** Part of the ad SDK stand-in (its download library is not rebuilt): an app-info record: the download it belongs to and the permissions it lists. */
public class DownloadEntry {
    public final long downloadId;
    public final List<Pair<String, String>> permissions;

    public DownloadEntry(long downloadId, List<Pair<String, String>> permissions) {
        this.downloadId = downloadId;
        this.permissions = permissions;
    }
}

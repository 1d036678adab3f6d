package app.download.worker;

import android.content.Context;

import com.ss.android.socialbase.downloader.model.DownloadInfo;

import java.util.HashMap;
import java.util.Map;

/** Part of the ad SDK stand-in (its download library is not rebuilt): the download service: the tasks it knows, by id. */
public class ServiceLocator {
    private static final ServiceLocator INSTANCE = new ServiceLocator();
    private final Map<Integer, DownloadInfo> infos = new HashMap<>();

    public static ServiceLocator get(Context context) {
        return INSTANCE;
    }

    public void add(DownloadInfo info) {
        infos.put(info.id, info);
    }

    public DownloadInfo findDownloadInfo(int id) {
        return infos.get(id);
    }
}

package app.download.engine.impl.ipc;

import com.ss.android.socialbase.downloader.model.DownloadInfo;

import java.util.ArrayList;
import java.util.List;

/** Part of the ad SDK stand-in (its download library is not rebuilt): the download service's IPC front; it records the tasks it is asked to resume. */
public class DownloadIpc {
    private static final DownloadIpc INSTANCE = new DownloadIpc();
    public final List<Integer> resumed = new ArrayList<>();

    public static DownloadIpc getInstance() {
        return INSTANCE;
    }

    public void resume(DownloadInfo info) {
        resumed.add(info.id);
    }
}

/*
 * Answers local pending, running and completed queries by asking a remote SegmentInfo about the
 * same DownloadInfo. Each method catches RemoteException, prints it and returns false, so a broken
 * connection reads as not pending, not running and not completed.
 */
package download.ipc.proxy;

import app.sdk.core.download.ipc.aidl.ChunkRecord;
import app.sdk.core.download.ipc.aidl.SegmentInfo;

import android.os.RemoteException;

import com.ss.android.socialbase.downloader.model.DownloadInfo;

/**
 * 本地 ChunkRecord 实现，将调用转发给远程 SegmentInfo，远程调用失败时返回 false
 */
public final class RemoteDownloadWrapper implements ChunkRecord {
    public final SegmentInfo target;

    public RemoteDownloadWrapper(SegmentInfo target) {
        this.target = target;
    }

    @Override
    public boolean isPending(DownloadInfo downloadInfo) {
        // The DownloadInfo is sent unchanged, and a false caused by a failed call cannot be told
        // apart from a genuine negative answer.
        try {
            return target.isPending(downloadInfo);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean isRunning(DownloadInfo downloadInfo) {
        try {
            return target.isRunning(downloadInfo);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean isCompleted(DownloadInfo downloadInfo) {
        try {
            return target.isCompleted(downloadInfo);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }
}

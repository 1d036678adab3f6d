/*
 * Exposes a local ChunkRecord as a remote SegmentInfo stub, so another process can ask whether a
 * download is pending, running or completed; it is the counterpart of RemoteDownloadWrapper.
 */
package download.ipc.proxy;

import app.sdk.core.download.ipc.aidl.ChunkRecord;
import app.sdk.core.download.ipc.aidl.SegmentInfo;

import android.os.RemoteException;

import com.ss.android.socialbase.downloader.model.DownloadInfo;

/**
 * 下载文件的状态接口装饰类
 */
public final class RemoteTaskInfoWrapper extends SegmentInfo.DownloadSettings {

    public final ChunkRecord target;

    public RemoteTaskInfoWrapper(ChunkRecord target) {
        this.target = target;
    }

    @Override
    public boolean isPending(DownloadInfo info) throws RemoteException {
        // This is plain delegation; exceptions from the local ChunkRecord are not caught here.
        return target.isPending(info);
    }

    @Override
    public boolean isRunning(DownloadInfo info) throws RemoteException {
        return target.isRunning(info);
    }

    @Override
    public boolean isCompleted(DownloadInfo info) throws RemoteException {
        return target.isCompleted(info);
    }
}

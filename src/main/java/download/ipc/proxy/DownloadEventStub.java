/*
 * Exposes a local DownloadEventListener as a remote TaskStats stub, so status changes arriving
 * from another process reach the local listener; it is the counterpart of DownloadEventForwarder.
 */
package download.ipc.proxy;

import app.sdk.core.download.ipc.aidl.DownloadEventListener;
import app.sdk.core.download.ipc.aidl.TaskStats;

import android.os.RemoteException;

import com.ss.android.socialbase.downloader.exception.BaseException;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

/**
 * 将本地下载事件监听器包装为远程 Stub
 */
public final class DownloadEventStub extends TaskStats.DownloadSettings {
    public final DownloadEventListener target;

    public DownloadEventStub(DownloadEventListener target) {
        this.target = target;
    }

    @Override
    public void onStatusChanged(DownloadInfo download, BaseException exception, int status) throws RemoteException {
        // There is no null check or exception handling; the arguments go through exactly as
        // received.
        target.onStatusChanged(download, exception, status);
    }
}

/*
 * Relays download status changes from this process to a remote TaskStats, dropping events that
 * have no DownloadInfo and printing, not rethrowing, remote failures.
 */
package download.ipc.proxy;

import app.sdk.core.download.ipc.aidl.DownloadEventListener;
import app.sdk.core.download.ipc.aidl.TaskStats;

import android.os.RemoteException;

import com.ss.android.socialbase.downloader.exception.BaseException;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

/**
 * 本地下载事件监听器实现，将回调转发给远程监听器
 */
public final class DownloadEventForwarder implements DownloadEventListener {
    public final TaskStats delegate;

    public DownloadEventForwarder(TaskStats delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onStatusChanged(DownloadInfo download, BaseException exception, int status) {
        // The check runs before any remote call, so the remote listener only ever receives a
        // non-null DownloadInfo.
        if (download == null) {
            return;
        }
        try {
            delegate.onStatusChanged(download, exception, status);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}

/*
 * Forwards local DownloadCallback calls to a remote ExtraInfo, wrapping the retry status first and
 * turning a RemoteException into a false result.
 */
package download.ipc.proxy;

import app.sdk.core.download.ipc.aidl.DownloadCallback;
import app.sdk.core.download.ipc.aidl.ExtraInfo;
import app.sdk.core.download.ipc.aidl.RetryStatus;

import android.os.RemoteException;

/**
 * 本地回调实现，将参数包装为远程对象后转发给远程回调
 */
public final class CallbackGroup implements DownloadCallback {
    public final ExtraInfo target;

    public CallbackGroup(ExtraInfo target) {
        this.target = target;
    }

    public boolean onCallback(RetryStatus listener) {
        try {
            // Null stays null, so the remote side never receives a wrapper around nothing.
            return target.onCallback(listener == null ? null : new DelayRetryStatus(listener));
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }
}

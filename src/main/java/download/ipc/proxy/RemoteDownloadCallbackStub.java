/*
 * Receives remote callbacks as an ExtraInfo stub and hands them to the local callback, wrapping
 * the remote retry status for use in this process.
 */
package download.ipc.proxy;

import app.sdk.core.download.ipc.aidl.DownloadCallback;
import app.sdk.core.download.ipc.aidl.ExtraInfo;
import app.sdk.core.download.ipc.aidl.RemoteRetryStatus;

import android.os.RemoteException;

/**
 * 将本地回调包装为远程 Stub，目标须为 CallbackGroup
 */
public final class RemoteDownloadCallbackStub extends ExtraInfo.DownloadSettings {
    public final DownloadCallback target;

    public RemoteDownloadCallbackStub(DownloadCallback listener) {
        this.target = listener;
    }

    @Override
    public boolean onCallback(RemoteRetryStatus listener) throws RemoteException {
        // The cast throws ClassCastException for any other DownloadCallback; a null status is
        // passed on as null.
        return ((CallbackGroup) target).onCallback(listener == null ? null : new LocalRetryStatusWrapper(listener));
    }
}

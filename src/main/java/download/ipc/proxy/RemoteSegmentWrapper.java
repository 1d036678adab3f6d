/*
 * Receives remote range-progress calls as a ProgressInfo stub and passes them to a local
 * RangeProgressListener; it is the counterpart of RemoteProgressForwarder.
 */
package download.ipc.proxy;

import app.sdk.core.download.ipc.aidl.ProgressInfo;
import app.sdk.core.download.ipc.aidl.RangeProgressListener;
import app.sdk.core.download.ipc.aidl.RemoteProgressRange;

import android.os.RemoteException;

/**
 * 将本地区间进度监听器包装为远程 Stub
 */
public final class RemoteSegmentWrapper extends ProgressInfo.DownloadSettings {

    public final RangeProgressListener target;

    public RemoteSegmentWrapper(RangeProgressListener target) {
        this.target = target;
    }

    @Override
    public boolean onRangeProgress(long id, long cur, RemoteProgressRange info) throws RemoteException {
        // The remote range is wrapped for local use unless it is null, and the listener's boolean
        // goes back to the caller unchanged.
        return target.onRangeProgress(id, cur, info == null ? null : new LocalProgressRangeWrapper(info));
    }
}

/*
 * Sends local range-progress callbacks to a remote ProgressInfo, passing both long values
 * unchanged, wrapping the range and returning false when the remote call fails.
 */
package download.ipc.proxy;

import app.sdk.core.download.ipc.aidl.ProgressInfo;
import app.sdk.core.download.ipc.aidl.ProgressRange;
import app.sdk.core.download.ipc.aidl.RangeProgressListener;

import android.os.RemoteException;

/**
 * 本地区间进度监听实现，将回调转发给远程监听器
 */
public final class RemoteProgressForwarder implements RangeProgressListener {
    public final ProgressInfo target;

    public RemoteProgressForwarder(ProgressInfo target) {
        this.target = target;
    }

    @Override
    public boolean onRangeProgress(long id, long cur, ProgressRange info) {
        try {
            // A null range stays null; any other range is wrapped in ProgressRangeStub before
            // crossing processes.
            return target.onRangeProgress(id, cur, info == null ? null : new ProgressRangeStub(info));
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }
}

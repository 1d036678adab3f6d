/*
 * Answers a remote availability query by reading the remote TaskExtras held inside the local
 * DownloadTaskHolder.
 */
package download.ipc.proxy;

import app.sdk.core.download.ipc.aidl.DownloadTaskHolder;
import app.sdk.core.download.ipc.aidl.TaskExtras;

import android.os.RemoteException;

/**
 * 远端的任务状态观察者，将本地的任务状态观察者转换为远端的任务状态观察者
 */
public final class TaskStatusWrapper extends TaskExtras.DownloadSettings {
    public final DownloadTaskHolder target;

    public TaskStatusWrapper(DownloadTaskHolder target) {
        this.target = target;
    }

    @Override
    public boolean isAvailable() throws RemoteException {
        // This throws ClassCastException unless the target is a LocalTaskStatusWrapper; a
        // RemoteException from the delegate is printed and reported as unavailable.
        LocalTaskStatusWrapper wrapper = (LocalTaskStatusWrapper) target;
        boolean available;
        try {
            available = wrapper.delegate.isAvailable();
        } catch (RemoteException e) {
            e.printStackTrace();
            available = false;
        }
        return available;
    }
}

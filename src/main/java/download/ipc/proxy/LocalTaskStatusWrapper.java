/*
 * Holds a remote TaskExtras as a local DownloadTaskHolder; it adds no methods of its own, and
 * TaskStatusWrapper reads the delegate field directly.
 */
package download.ipc.proxy;

import app.sdk.core.download.ipc.aidl.DownloadTaskHolder;
import app.sdk.core.download.ipc.aidl.TaskExtras;

/**
 * 本地任务状态监听包装器，将远端发过来的监听回调包装到本进程中
 */
public final class LocalTaskStatusWrapper implements DownloadTaskHolder {

    public final TaskExtras delegate;


    public LocalTaskStatusWrapper(TaskExtras delegate) {
        this.delegate = delegate;
    }

}

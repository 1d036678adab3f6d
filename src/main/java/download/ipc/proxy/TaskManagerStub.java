/*
 * Serves another process's queries about one TaskListenerHolder. Each getter reads a field or
 * collection of the holder at call time and, when the value is non-null, wraps the local object in
 * a stub that can cross the process boundary; missing listeners come back as null, not as empty
 * stubs. Indexed lookups over taskEntries and the per-type listener arrays synchronize on the
 * collection itself, so they exclude any other code locking the same object. Ids and positions go
 * through TypeMapper before the holder is asked for listeners.
 */
package download.ipc.proxy;

import app.sdk.core.download.ipc.aidl.AsyncHandleStatus;
import app.sdk.core.download.ipc.aidl.ChunkRecord;
import app.sdk.core.download.ipc.aidl.DownloadCallback;
import app.sdk.core.download.ipc.aidl.DownloadEventListener;
import app.sdk.core.download.ipc.aidl.DownloadTaskHolder;
import app.sdk.core.download.ipc.aidl.ExtraInfo;
import app.sdk.core.download.ipc.aidl.ProgressInfo;
import app.sdk.core.download.ipc.aidl.RangeProgressListener;
import app.sdk.core.download.ipc.aidl.RecordHandler;
import app.sdk.core.download.ipc.aidl.RemoteAsyncHandleStatus;
import app.sdk.core.download.ipc.aidl.RemoteRangeHandler;
import app.sdk.core.download.ipc.aidl.RemoteRecordHandler;
import app.sdk.core.download.ipc.aidl.RemoteSegmentHandler;
import app.sdk.core.download.ipc.aidl.RemoteTaskEntry;
import app.sdk.core.download.ipc.aidl.RemoteTaskInfo;
import app.sdk.core.download.ipc.aidl.RemoteThreadInfoCallback;
import app.sdk.core.download.ipc.aidl.SegmentInfo;
import app.sdk.core.download.ipc.aidl.TaskEntry;
import app.sdk.core.download.ipc.aidl.TaskExtras;
import app.sdk.core.download.ipc.aidl.TaskStats;
import app.sdk.core.download.ipc.aidl.ThreadInfoCallback;
import app.sdk.core.download.ipc.depend.RangeHandler;
import app.sdk.core.download.ipc.depend.SegmentHandler;
import app.sdk.core.download.ipc.model.RemoteTaskManager;
import app.download.listener.TaskListenerHolder;

import android.os.RemoteException;
import android.util.SparseArray;

import com.ss.android.socialbase.downloader.model.DownloadInfo;

/**
 * 远程任务管理 Stub，将本地 TaskListenerHolder 中的监听器包装为远程对象返回
 */
public final class TaskManagerStub extends RemoteTaskManager.DownloadSettings {
    /**
     * No state is copied into the stub, so every call sees the holder's fields as they are at that
     * moment.
     */
    public final TaskListenerHolder manager;

    public TaskManagerStub(TaskListenerHolder manager) {
        this.manager = manager;
    }

    @Override
    public RemoteAsyncHandleStatus getTaskAt(int taskId) throws RemoteException {
        // The id is converted to a listener type first; the flag given to toRemoteStatus is false
        // only for id 1.
        AsyncHandleStatus listener = manager.getTaskListener(TypeMapper.toListenerType(taskId));
        return TaskConverter.toRemoteStatus(listener, taskId != 1);
    }

    @Override
    public RemoteTaskEntry getTaskList(int position) throws RemoteException {
        TaskEntry record;
        // The bounds check and the get run under the list's lock, so the size cannot change
        // between them. For example, with 3 entries, position 3 yields null.
        synchronized (manager.taskEntries) {
            if (position < manager.taskEntries.size()) {
                record = manager.taskEntries.get(position);
            } else {
                record = null;
            }
        }
        return record == null ? null : new TaskEntryStub(record);
    }

    @Override
    public DownloadInfo getCurrentInfo() throws RemoteException {
        return manager.downloadInfo;
    }

    @Override
    public RemoteSegmentHandler getSegmentInfo() throws RemoteException {
        SegmentHandler info = manager.segmentHandler;
        return info == null ? null : new SegmentHandlerStub(info);
    }

    @Override
    public RemoteTaskInfo getTaskInfo() throws RemoteException {
        return TaskConverter.toRemoteTaskInfo(manager.taskInfo);
    }

    @Override
    public SegmentInfo getListener() throws RemoteException {
        ChunkRecord statusListener = manager.chunkRecord;
        if (statusListener == null) return null;
        return new RemoteTaskInfoWrapper(statusListener);
    }

    @Override
    public TaskExtras getStatusWrapper() throws RemoteException {
        DownloadTaskHolder statuMonitor = manager.taskHolder;
        if (statuMonitor == null) return null;
        // TaskStatusWrapper casts its target to LocalTaskStatusWrapper when isAvailable is called,
        // so only that type works here.
        return new TaskStatusWrapper(statuMonitor);
    }

    @Override
    public TaskStats getCallback() throws RemoteException {
        DownloadEventListener monitor = manager.eventListener;
        if (monitor == null) return null;
        return new DownloadEventStub(monitor);
    }

    @Override
    public ExtraInfo getRemoteCallback() throws RemoteException {
        // RemoteDownloadCallbackStub later casts this callback to CallbackGroup, so the holder's
        // callback must be one.
        DownloadCallback callback = manager.downloadCallback;
        if (callback == null) return null;
        return new RemoteDownloadCallbackStub(callback);
    }

    @Override
    public RemoteRangeHandler getRangeInfo() throws RemoteException {
        RangeHandler info = manager.rangeHandler;
        if (info == null) return null;
        return new RangeHandlerStub(info);
    }

    @Override
    public ProgressInfo getProgressWrapper() throws RemoteException {
        RangeProgressListener progress = manager.rangeProgressListener;
        if (progress == null) return null;
        return new RemoteSegmentWrapper(progress);
    }

    @Override
    public RemoteThreadInfoCallback getSegmentWrapper() throws RemoteException {
        ThreadInfoCallback threadInfo = manager.threadInfoCallback;
        if (threadInfo == null) return null;
        return new ThreadInfoCallbackStub(threadInfo);
    }

    @Override
    public RemoteRecordHandler getRecordWrapper() throws RemoteException {
        RecordHandler record = manager.recordHandler;
        if (record == null) return null;
        return new RecordHandlerStub(record);
    }

    @Override
    public int getTaskCount() throws RemoteException {
        // This read is not under the lock that getTaskList takes, so the count may be stale when a
        // caller then asks for an index; getTaskList returns null for any position past the end.
        return manager.taskEntries.size();
    }

    @Override
    public int getSegmentCount(int position) throws RemoteException {
        // A type with no listener array counts as 0; otherwise the size is read under the array's
        // lock.
        SparseArray<AsyncHandleStatus> segments = manager.getTaskListeners(TypeMapper.toListenerType(position));
        if (segments == null) return 0;
        synchronized (segments) {
            return segments.size();
        }
    }

    @Override
    public RemoteAsyncHandleStatus getSegmentAt(int position, int segment) throws RemoteException {
        SparseArray<AsyncHandleStatus> sparseArray = manager.getTaskListeners(TypeMapper.toListenerType(position));
        AsyncHandleStatus listener = null;
        // segment is a dense index, not a key, so keyAt maps it to the sparse key first. With keys
        // 5 and 9, for example, segment 1 reads key 9. An out-of-range or negative index leaves
        // listener null, and that null is still handed to the converter.
        if (sparseArray != null && segment >= 0) {
            synchronized (sparseArray) {
                if (segment < sparseArray.size()) {
                    listener = sparseArray.get(sparseArray.keyAt(segment));
                }
            }
        }
        // Same flag rule as getTaskAt: it is false only when position is 1.
        return TaskConverter.toRemoteStatus(listener, position != 1);
    }
}

/*
 * Forwards each DownloadManager call to an out-of-process download service through a binder proxy,
 * or handles it locally. The choice is made on every call by reading the volatile remoteService
 * field. When remoteService is set, the call goes to the remote side. A RemoteException is printed
 * and turned into a default (false, 0, -1 or null) or swallowed. When remoteService is null, some
 * calls fall back to localService, some read AppContext or DownloadSettings, and the rest return a
 * default or do nothing. Callback registration, cancelServiceTask and releaseService go through
 * serviceHolder rather than remoteService, and the constructor registers this object as that
 * bridge's state listener.
 */
package app.download.ipc2;

import android.app.Notification;
import android.content.Context;
import android.os.Handler;
import android.os.RemoteException;

import app.download.channel.DownloadChannel;
import app.download.listener.TaskListenerHolder;
import app.download.log.Logger;
import app.download.proxy.RemoteDownloadListener;
import download.ipc.proxy.RemoteDownloadTask;
import download.ipc.proxy.RemoteDownloadWrapper;
import download.ipc.proxy.TaskConverter;
import app.download.task.ChunkRecord;
import app.download.task.DownloadCallback;
import app.download.task.DownloadListener;
import app.download.task.DownloadTask;
import app.download.task.SegmentInfo;
import app.download.task.TaskEventListener;
import app.download.task.TaskHandle;
import app.download.worker.AppContext;
import app.download.worker.DownloadManager;
import app.download.worker.DownloadServiceBridge;
import app.download.worker.DownloadSettings;
import app.download.worker.DownloadStateListener;
import app.download.worker.RemoteDownloadService;

import com.ss.android.socialbase.downloader.downloader.IndependentProcessDownloadService;
import com.ss.android.socialbase.downloader.model.DownloadInfo;
import com.ss.android.socialbase.downloader.model.b;

import java.util.List;

/**
 * 多进程下载客户端。
 * <p>根据远程服务是否已连接，选择调用远程服务或本地实现。
 */
public class MultiProcessDownloadClient implements DownloadManager, DownloadStateListener {

    /**
     * Log tag used only by the foreground-service methods.
     */
    public static final String TAG = "o0ooOOo";
    /**
     * In-process fallback used by the methods that keep working while remoteService is null; it is
     * created once in the constructor and never replaced here.
     */
    public DownloadManager localService;
    /**
     * Binder proxy to the remote service; null means unbound. Being volatile, a value written by
     * another thread is seen by the next call, and isServiceBound reports exactly this null check.
     */
    public volatile RemoteDownloadService remoteService;
    /**
     * Bridge obtained from AppContext that carries callback registration, service-task
     * cancellation and release, independent of whether remoteService is set.
     */
    public DownloadServiceBridge<IndependentProcessDownloadService> serviceHolder;

    /**
     * Builds the local fallback before touching the bridge, then subscribes this object as the
     * bridge's state listener; if AppContext.getServiceBridge returns null, setStateListener
     * throws a NullPointerException here.
     */
    public MultiProcessDownloadClient() {
        localService = new DownloadServiceImpl(false);
        serviceHolder = AppContext.getServiceBridge();
        serviceHolder.setStateListener(this);
    }

    /**
     * When bound, a RemoteException drops the chunk: there is no retry and no fallback to
     * localService.
     */
    @Override
    public void addTask(b chunk) {
        if (remoteService == null) {
            localService.addTask(chunk);
            return;
        }
        try {
            remoteService.addTask(chunk);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Unbound returns false without asking localService, so a paused local task still reads as not
     * paused.
     */
    @Override
    public boolean isPaused(int downloadId) {
        if (remoteService == null) return false;
        try {
            return remoteService.isPaused(downloadId);
        } catch (RemoteException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * No-op while unbound; the cancel is not queued or sent to localService.
     */
    @Override
    public void cancelTask(int downloadId) {
        if (remoteService == null) return;
        try {
            remoteService.cancelTask(downloadId);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same routing as addTask, applied to the whole list for the given id.
     */
    @Override
    public void addTaskList(int id, List<b> list) {
        if (remoteService == null) {
            localService.addTaskList(id, list);
            return;
        }
        try {
            remoteService.addTaskList(id, list);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * The result is false both when the remote save reports failure and when the binder call
     * throws.
     */
    @Override
    public boolean saveDownloadInfo(DownloadInfo downloadInfo) {
        if (remoteService == null) {
            return localService.saveDownloadInfo(downloadInfo);
        }
        try {
            return remoteService.saveDownloadInfo(downloadInfo);
        } catch (RemoteException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Returns 0 both when unbound and on a RemoteException, so callers cannot tell these apart
     * from a real status of 0.
     */
    @Override
    public int getDownloadStatus(int downloadId) {
        if (remoteService == null) return 0;
        try {
            return remoteService.getDownloadStatus(downloadId);
        } catch (RemoteException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Progress updates fall back to localService while unbound, so local state keeps advancing
     * until a remote proxy is set.
     */
    @Override
    public void updateProgress(int downloadId, int status, long currentBytes) {
        if (remoteService == null) {
            localService.updateProgress(downloadId, status, currentBytes);
            return;
        }
        try {
            remoteService.updateProgress(downloadId, status, currentBytes);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Gives localService's list while unbound but null on a RemoteException, so callers must
     * handle null.
     */
    @Override
    public List<DownloadInfo> getTasksByFileName(String fileName) {
        if (remoteService == null) {
            return localService.getTasksByFileName(fileName);
        }
        try {
            return remoteService.getTasksByFileName(fileName);
        } catch (RemoteException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Reports 0 bytes when unbound or on failure, not the local count.
     */
    @Override
    public long getDownloadedBytes(int downloadId) {
        if (remoteService == null) return 0;
        try {
            return remoteService.getDownloadedBytes(downloadId);
        } catch (RemoteException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Chunk-level offset update routed like updateProgress.
     */
    @Override
    public void updateChunkProgress(int downloadId, int segmentIndex, int statusCode, long offset) {
        if (remoteService == null) {
            localService.updateChunkProgress(downloadId, segmentIndex, statusCode, offset);
            return;
        }
        try {
            remoteService.updateChunkProgress(downloadId, segmentIndex, statusCode, offset);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Chunk status update routed like updateChunkProgress, carrying the response code through
     * unchanged.
     */
    @Override
    public void updateChunkStatus(int downloadId, int segmentIndex, int statusCode, int responseCode) {
        if (remoteService == null) {
            localService.updateChunkStatus(downloadId, segmentIndex, statusCode, responseCode);
            return;
        }
        try {
            remoteService.updateChunkStatus(downloadId, segmentIndex, statusCode, responseCode);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Unbound or failed calls report false, i.e. not finished.
     */
    @Override
    public boolean isTaskFinished(int downloadId) {
        if (remoteService == null) return false;
        try {
            return remoteService.isTaskFinished(downloadId);
        } catch (RemoteException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Removal falls back to localService while unbound.
     */
    @Override
    public void removeTask(int downloadId) {
        if (remoteService == null) {
            localService.removeTask(downloadId);
            return;
        }
        try {
            remoteService.removeTask(downloadId);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * While unbound, the status comes from the DownloadSettings singleton, not localService; on a
     * RemoteException it is -1, unlike the 0 default of getDownloadStatus.
     */
    @Override
    public int getTaskStatus(int downloadId) {
        if (remoteService == null) {
            return DownloadSettings.getInstance().getTaskStatus(downloadId);
        }
        try {
            return remoteService.getTaskStatus(downloadId);
        } catch (RemoteException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * A null model is ignored; registration goes to the bridge, so it does not depend on
     * remoteService being set.
     */
    @Override
    public void registerCallback(TaskListenerHolder model) {
        if (model == null) return;
        if (serviceHolder != null) {
            serviceHolder.registerCallback(model);
        }
    }

    /**
     * No-op while unbound.
     */
    @Override
    public void setTaskFlag(int taskId, boolean flag) {
        if (remoteService == null) return;
        try {
            remoteService.setTaskFlag(taskId, flag);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Queue check falls back to localService while unbound.
     */
    @Override
    public boolean isTaskInQueue(int id) {
        if (remoteService == null) {
            return localService.isTaskInQueue(id);
        }
        try {
            return remoteService.isTaskInQueue(id);
        } catch (RemoteException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * A non-null TaskHandle from the remote side is wrapped in RemoteDownloadTask so callers get a
     * DownloadTask; a null handle, an unbound service or a RemoteException all give null.
     */
    @Override
    public DownloadTask getDownloadTask(int id) {
        if (remoteService == null) return null;
        try {
            TaskHandle task = remoteService.getDownloadTask(id);
            Handler handler = TaskConverter.handler;
            return task != null ? new RemoteDownloadTask(task) : null;
        } catch (RemoteException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The callback is converted for transport with a flag that is true for every channel except
     * SUB, and the channel crosses the binder as its ordinal. The remote side therefore depends on
     * DownloadChannel's declaration order, and a null value throws a NullPointerException when
     * bound.
     */
    @Override
    public void updateTaskInfo(int taskId, int key, DownloadCallback code, DownloadChannel value, boolean line) {
        if (remoteService == null) return;
        try {
            remoteService.updateTaskInfo(taskId, key, TaskConverter.toRemoteCallback(code, value != DownloadChannel.SUB), value.ordinal(), line);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Delegated to the bridge, not remoteService, so it is attempted even while unbound.
     */
    @Override
    public void cancelServiceTask(int taskId) {
        if (serviceHolder != null) {
            serviceHolder.cancelServiceTask(taskId);
        }
    }

    /**
     * Deletion falls back to localService while unbound.
     */
    @Override
    public void deleteTask(int id) {
        if (remoteService == null) {
            localService.deleteTask(id);
            return;
        }
        try {
            remoteService.deleteTask(id);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * A null callback is sent as null, while a non-null one is wrapped in RemoteDownloadListener.
     * While unbound, nothing is stored, so the callback is lost.
     */
    @Override
    public void setRequestCallback(DownloadListener callback) {
        if (remoteService != null) {
            try {
                Handler handler = TaskConverter.handler;
                remoteService.setRequestCallback((callback == null) ? null : new RemoteDownloadListener(callback));
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Busy check falls back to localService while unbound.
     */
    @Override
    public boolean isTaskBusy(int taskId) {
        if (remoteService == null) {
            return localService.isTaskBusy(taskId);
        }
        try {
            return remoteService.isTaskBusy(taskId);
        } catch (RemoteException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * The remote record is converted back to a local TaskEventListener by TaskConverter; unbound
     * or failed calls fall through to null.
     */
    @Override
    public TaskEventListener getTaskRecord(int taskId) {
        if (remoteService != null) {
            try {
                return TaskConverter.fromRemoteEventListener(remoteService.getTaskRecord(taskId));
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * The listener is converted by TaskConverter before crossing the binder; ignored while
     * unbound.
     */
    @Override
    public void setTaskRecord(int taskId, TaskEventListener callback) {
        if (remoteService != null) {
            try {
                remoteService.setTaskRecord(taskId, TaskConverter.toRemoteEventListener(callback));
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * No-op while unbound.
     */
    @Override
    public void setTaskCallbackEnabled(int taskId, boolean line) {
        if (remoteService == null) return;
        try {
            remoteService.setTaskCallbackEnabled(taskId, line);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the same callback conversion and ordinal encoding as updateTaskInfo, with the same null
     * rule for the channel.
     */
    @Override
    public void updateTaskChunkInfo(int taskId, int status, DownloadCallback block, DownloadChannel error, boolean line) {
        if (remoteService == null) return;
        try {
            remoteService.updateTaskChunkInfo(taskId, status, TaskConverter.toRemoteCallback(block, error != DownloadChannel.SUB), error.ordinal(), line);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Mirrors registerCallback: null is ignored and the bridge does the work.
     */
    @Override
    public void unregisterCallback(TaskListenerHolder callback) {
        if (callback == null) return;
        if (serviceHolder != null) {
            serviceHolder.unregisterCallback(callback);
        }
    }

    /**
     * A non-null SegmentInfo is wrapped in RemoteDownloadWrapper to serve as a ChunkRecord;
     * otherwise the result is null.
     */
    @Override
    public ChunkRecord getChunkRecord(int id) {
        if (remoteService == null) return null;
        try {
            SegmentInfo records = remoteService.getChunkRecord(id);
            Handler handler = TaskConverter.handler;
            return records != null ? new RemoteDownloadWrapper(records) : null;
        } catch (RemoteException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Notification toggle falls back to localService while unbound.
     */
    @Override
    public void setTaskNotifyEnabled(int id, boolean enable) {
        if (remoteService == null) {
            localService.setTaskNotifyEnabled(id, enable);
            return;
        }
        try {
            remoteService.setTaskNotifyEnabled(id, enable);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only stopService is passed across the binder; while unbound the call is logged as a warning
     * and dropped.
     */
    @Override
    public void stopForegroundService(boolean removeNotification, boolean stopService) {
        if (remoteService == null) {
            Logger.warn(TAG, "stopForeground, aidlService is null");
            return;
        }
        Logger.info(TAG, "aidlService.stopForeground");
        try {
            remoteService.stopForegroundService(stopService);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Bulk removal by URL falls back to localService while unbound.
     */
    @Override
    public void removeTasks(List<String> urls) {
        if (remoteService == null) {
            localService.removeTasks(urls);
            return;
        }
        try {
            remoteService.removeTasks(urls);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Foreground start needs the remote service: while unbound it is logged and dropped, with no
     * local foreground start.
     */
    @Override
    public void startForegroundService(int id, Notification notification) {
        if (remoteService == null) {
            Logger.warn(TAG, "startForeground, aidlService is null");
            return;
        }
        Logger.info(TAG, "aidlService.startForeground, id = " + id);
        try {
            remoteService.startForegroundService(id, notification);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same transport encoding as updateTaskInfo, with two extra boolean flags passed through
     * unchanged.
     */
    @Override
    public void updateTaskDetail(int taskId, int state, DownloadCallback listener, DownloadChannel track, boolean byteUpdate, boolean error) {
        if (remoteService == null) return;
        try {
            remoteService.updateTaskDetail(taskId, state, TaskConverter.toRemoteCallback(listener, track != DownloadChannel.SUB), track.ordinal(), byteUpdate, error);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * No-op while unbound.
     */
    @Override
    public void pauseTask(int id) {
        if (remoteService == null) return;
        try {
            remoteService.pauseTask(id);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDownloadInfoChanged(DownloadInfo task) {
        // 空实现
    }

    /**
     * Derives the id from URL and path with the same AppContext function as getTaskId, then goes
     * through getDownloadInfo, so bound/unbound routing applies to the lookup.
     */
    @Override
    public DownloadInfo findDownloadInfo(String url, String downloadPath) {
        return getDownloadInfo(AppContext.getDownloadId(url, downloadPath));
    }

    /**
     * Reads AppContext.initialized while holding the AppContext class lock, so the value is read
     * under the same lock as any writer that synchronizes on that class.
     */
    @Override
    public boolean isInitialized() {
        Context context = AppContext.appContext;
        boolean initialized;
        synchronized (AppContext.class) {
            initialized = AppContext.initialized;
        }
        return initialized;
    }

    /**
     * No-op while unbound.
     */
    @Override
    public void resumeTask(int taskId) {
        if (remoteService == null) return;
        try {
            remoteService.resumeTask(taskId);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike getTasksByUrl, there is no local fallback: unbound or failed calls return null.
     */
    @Override
    public List<DownloadInfo> getDownloadInfosByUrl(String cPath) {
        if (remoteService != null) {
            try {
                return remoteService.getDownloadInfosByUrl(cPath);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Active-task check falls back to localService while unbound.
     */
    @Override
    public boolean hasActiveTasks() {
        if (remoteService == null) {
            return localService.hasActiveTasks();
        }
        try {
            return remoteService.hasActiveTasks();
        } catch (RemoteException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Unbound or failed calls report false.
     */
    @Override
    public boolean isTaskDownloading(int taskId) {
        if (remoteService == null) return false;
        try {
            return remoteService.isTaskDownloading(taskId);
        } catch (RemoteException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Falls back to localService while unbound; findDownloadInfo depends on this routing.
     */
    @Override
    public DownloadInfo getDownloadInfo(int id) {
        if (remoteService == null) {
            return localService.getDownloadInfo(id);
        }
        try {
            return remoteService.getDownloadInfo(id);
        } catch (RemoteException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Segment list falls back to localService while unbound; null on a RemoteException.
     */
    @Override
    public List<b> getSegments(int id) {
        if (remoteService == null) {
            return localService.getSegments(id);
        }
        try {
            return remoteService.getSegments(id);
        } catch (RemoteException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Tag lookup falls back to localService while unbound.
     */
    @Override
    public List<DownloadInfo> getTasksByTag(String taskKey) {
        if (remoteService == null) {
            return localService.getTasksByTag(taskKey);
        }
        try {
            return remoteService.getTasksByTag(taskKey);
        } catch (RemoteException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * No-op while unbound, so local tasks are not paused by this call.
     */
    @Override
    public void pauseAll() {
        if (remoteService == null) return;
        try {
            remoteService.pauseAll();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Falls back to localService while unbound; null on a RemoteException.
     */
    @Override
    public List<DownloadInfo> getAllTasks() {
        if (remoteService == null) {
            return localService.getAllTasks();
        }
        try {
            return remoteService.getAllTasks();
        } catch (RemoteException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Only the bridge is released; remoteService and localService are left as they are.
     */
    @Override
    public void releaseService() {
        if (serviceHolder != null) {
            serviceHolder.releaseService();
        }
    }

    /**
     * Stop-all falls back to localService while unbound.
     */
    @Override
    public void stopAllTasks() {
        if (remoteService == null) {
            localService.stopAllTasks();
            return;
        }
        try {
            remoteService.stopAllTasks();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * True exactly when a remote proxy is set, which is the same test every routed method uses.
     */
    @Override
    public boolean isServiceBound() {
        return remoteService != null;
    }

    /**
     * Group lookup falls back to localService while unbound.
     */
    @Override
    public List<DownloadInfo> getTasksByGroup(String id) {
        if (remoteService == null) {
            return localService.getTasksByGroup(id);
        }
        try {
            return remoteService.getTasksByGroup(id);
        } catch (RemoteException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Logs the call either way; unbound or failed calls report false.
     */
    @Override
    public boolean isServiceForeground() {
        if (remoteService == null) {
            Logger.warn(TAG, "isServiceForeground, aidlService is null");
            return false;
        }
        Logger.info(TAG, "aidlService.isServiceForeground");
        try {
            return remoteService.isServiceForeground();
        } catch (RemoteException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Unlike getDownloadInfosByUrl, this falls back to localService while unbound.
     */
    @Override
    public List<DownloadInfo> getTasksByUrl(String id) {
        if (remoteService == null) {
            return localService.getTasksByUrl(id);
        }
        try {
            return remoteService.getTasksByUrl(id);
        } catch (RemoteException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Pure local computation: the same URL and path always map to the same id, whether bound or
     * not.
     */
    @Override
    public int getTaskId(String first, String getCorrectPath) {
        return AppContext.getDownloadId(first, getCorrectPath);
    }

    /**
     * URL-list removal falls back to localService while unbound.
     */
    @Override
    public void removeTaskUrls(List<String> id) {
        if (remoteService == null) {
            localService.removeTaskUrls(id);
            return;
        }
        try {
            remoteService.removeTaskUrls(id);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * After a RemoteException, control leaves the catch and reaches the trailing false.
     */
    @Override
    public boolean addDownloadInfo(DownloadInfo downloadInfo) {
        if (remoteService == null) {
            return localService.addDownloadInfo(downloadInfo);
        }
        try {
            return remoteService.addDownloadInfo(downloadInfo);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * No-op while unbound, even though addTaskList falls back to localService.
     */
    @Override
    public void updateTaskSegments(int taskId, List<b> line) {
        if (remoteService == null) return;
        try {
            remoteService.updateTaskSegments(taskId, line);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Ignored while unbound; failures are printed only.
     */
    @Override
    public void setTaskState(int id, int state) {
        if (remoteService != null) {
            try {
                remoteService.setTaskState(id, state);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Ignored while unbound, so the total is not recorded locally.
     */
    @Override
    public void setTaskTotalBytes(int id, long bytes) {
        if (remoteService == null) return;
        try {
            remoteService.setTaskTotalBytes(id, bytes);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}

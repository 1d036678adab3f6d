/*
 * Exposes a download manager over a binder interface by forwarding each incoming call to the one
 * DownloadManager held in delegate. Before forwarding, IPC-side values are turned into local ones:
 * ranges go through TaskConverter.toTaskDetail, channel numbers through DownloadUtils.toChannel,
 * and listeners and task objects are wrapped in proxy classes. Results come back from the manager
 * unchanged, and a missing manager gives false, 0, null or no action. getGlobalStatus and
 * setForeground skip the manager and use the DownloadSettings singleton instead. queryTaskDetail
 * is the only method with real logic: it builds a full TaskListenerHolder from a TaskDetail and
 * then enqueues it.
 */
package app.download.ipc2;

import app.download.listener.TaskDetail;
import app.download.listener.TaskListenerHolder;
import app.download.worker.DownloadManager;
import app.download.worker.DownloadSettings;
import app.download.worker.RemoteDownloadService;
import app.download.model.ExtraInfo;
import app.download.model.ProgressInfo;
import app.download.model.DownloadTask;
import app.download.model.TaskInfoHolder;
import app.download.model.TaskListener;
import app.download.model.TaskMeta;
import app.download.model.TaskHandle;
import app.download.model.TaskRange;
import app.download.model.TaskConfig;
import app.download.model.TaskExtras;
import app.download.model.TaskStats;
import app.download.model.SegmentInfo;
import app.download.model.TaskProgress;
import app.download.model.ChunkRecord;
import app.download.model.TaskSegment;
import app.download.constant.DownloadChannel;
import download.ipc.proxy.TaskConverter;
import download.ipc.proxy.DownloadUtils;
import download.ipc.proxy.TaskHandleBinder;
import download.ipc.proxy.TaskMetaWrapper;
import download.ipc.proxy.TaskListenerWrapper;
import download.ipc.proxy.RemoteDownloadTask;
import download.ipc.proxy.SegmentWrapper;
import download.ipc.proxy.TaskConfigWrapper;
import download.ipc.proxy.TaskProgressWrapper;
import download.ipc.proxy.SegmentInfoWrapper;
import download.ipc.proxy.ProgressInfoWrapper;
import download.ipc.proxy.TaskStatsWrapper;
import download.ipc.proxy.TaskExtrasWrapper;
import download.ipc.proxy.ExtraInfoWrapper;
import download.ipc.proxy.ChunkRecordWrapper;

import android.app.Notification;
import android.os.RemoteException;

import com.ss.android.socialbase.downloader.model.DownloadInfo;
import com.ss.android.socialbase.downloader.model.b;

import java.util.List;

/**
 * Holds no per-call state of its own, so every piece of task state lives inside the delegate.
 */
public class DownloadServiceBinder extends RemoteDownloadService.BinderStub {

    /**
     * Created once with the binder and final, so every call reaches the same manager instance; the
     * constructor is passed true.
     */
    public final DownloadManager delegate = new DownloadServiceImpl(true);


    /**
     * Hands the segment to manager.saveSegment and returns nothing, so the caller cannot tell
     * whether the save took place.
     */
    @Override
    public void addTask(b segment) throws RemoteException {
        DownloadManager manager = delegate;
        if (manager == null) return ;
        manager.saveSegment(segment);
    }

    /**
     * Returns manager.checkInfoExists(info) and does not insert anything itself; a missing manager
     * also yields false.
     */
    @Override
    public boolean insertInfo(DownloadInfo info) throws RemoteException {
        DownloadManager manager = delegate;
        if (manager == null) return false;
        return manager.checkInfoExists(info);
    }

    /**
     * Changes no task state; it only returns what manager.hasTask(id) reports.
     */
    @Override
    public boolean cancelTask(int id) throws RemoteException {
        DownloadManager manager = delegate;
        if (manager == null) return false;
        return manager.hasTask(id);
    }

    /**
     * Forwards the id to manager.cancelTask.
     */
    @Override
    public void pauseTask(int id) throws RemoteException {
        DownloadManager manager = delegate;
        if (manager == null) return ;
        manager.cancelTask(id);
    }

    /**
     * Passes the id and the segment list to saveSegmentsById without looking at either.
     */
    @Override
    public void updateTaskList(int id, List<b> segments) throws RemoteException {
        DownloadManager manager = delegate;
        if (manager == null) return ;
        manager.saveSegmentsById(id, segments);
    }

    /**
     * Returns 0 when there is no manager, so the caller cannot tell that case from a real status
     * of 0.
     */
    @Override
    public int getTaskStatus(int id) throws RemoteException {
        DownloadManager manager = delegate;
        if (manager == null) return 0x0;
        return manager.getStatus(id);
    }

    @Override
    public void updateProgress(int id, int index, long bytes) throws RemoteException {
        DownloadManager manager = delegate;
        if (manager == null) return ;
        manager.updateProgress(id, index, bytes);
    }

    @Override
    public List<DownloadInfo> getTasksByTag(String tag) throws RemoteException {
        DownloadManager manager = delegate;
        if (manager == null) return null;
        return manager.getInfosByName(tag);
    }

    /**
     * Reports manager.getTotalBytes(id), or 0 when there is no manager.
     */
    @Override
    public long getDownloadedBytes(int id) throws RemoteException {
        DownloadManager manager = delegate;
        if (manager == null) return 0x0;
        return manager.getTotalBytes(id);
    }

    /**
     * Addresses a part by (id, index, subIndex) and forwards a long value to
     * updateSegmentProgress; updateStatus below uses the same address but sends an int to
     * updateSegmentStatus.
     */
    @Override
    public void updateSegment(int id, int index, int subIndex, long value) throws RemoteException {
        DownloadManager manager = delegate;
        if (manager == null) return ;
        manager.updateSegmentProgress(id, index, subIndex, value);
    }

    @Override
    public void updateStatus(int id, int index, int subIndex, int value) throws RemoteException {
        DownloadManager manager = delegate;
        if (manager == null) return ;
        manager.updateSegmentStatus(id, index, subIndex, value);
    }

    /**
     * Calls manager.setServiceId with the id and removes nothing itself.
     */
    @Override
    public void removeTask(int id) throws RemoteException {
        DownloadManager manager = delegate;
        if (manager == null) return ;
        manager.setServiceId(id);
    }

    /**
     * Forwards to manager.resumeTask.
     */
    @Override
    public void restartTask(int id) throws RemoteException {
        DownloadManager manager = delegate;
        if (manager == null) return ;
        manager.resumeTask(id);
    }

    /**
     * Reads the value straight from the DownloadSettings singleton, so it answers whether or not a
     * manager exists.
     */
    @Override
    public int getGlobalStatus(int key) throws RemoteException {
        return DownloadSettings.getInstance().getConfigValue(key);
    }

    /**
     * Returns manager.isCompleted(id).
     */
    @Override
    public boolean isTaskRunning(int id) throws RemoteException {
        DownloadManager manager = delegate;
        if (manager == null) return false;
        return manager.isCompleted(id);
    }

    /**
     * Wraps the manager's task in a TaskHandleBinder so it can travel back across the binder; an
     * unknown id gives null rather than an empty wrapper.
     */
    @Override
    public TaskHandle getTaskHandle(int id) throws RemoteException {
        DownloadManager manager = delegate;
        if (manager == null) return null;
        DownloadTask task = manager.getTaskHolder(id);
        return task != null ? new TaskHandleBinder(task) : null;
    }

    /**
     * Returns manager.hasPendingTask(id).
     */
    @Override
    public boolean hasTask(int id) throws RemoteException {
        DownloadManager manager = delegate;
        if (manager == null) return false;
        return manager.hasPendingTask(id);
    }

    /**
     * Forwards to manager.clearTaskData.
     */
    @Override
    public void deleteTask(int id) throws RemoteException {
        DownloadManager manager = delegate;
        if (manager == null) return ;
        manager.clearTaskData(id);
    }

    @Override
    public boolean isTaskFinished(int id) throws RemoteException {
        DownloadManager manager = delegate;
        if (manager == null) return false;
        return manager.isDownloadFinished(id);
    }

    /**
     * Converts the manager's event listener with TaskConverter.toTaskInfoHolder, so what a missing
     * listener turns into depends on that converter.
     */
    @Override
    public TaskInfoHolder getTaskInfoWrapper(int id) throws RemoteException {
        DownloadManager manager = delegate;
        if (manager == null) return null;
        return TaskConverter.toTaskInfoHolder(manager.getTaskEventListener(id));
    }

    /**
     * Forwards the id and flag to manager.cancelDownload.
     */
    @Override
    public void setTaskFlag(int id, boolean flag) throws RemoteException {
        DownloadManager manager = delegate;
        if (manager == null) return ;
        manager.cancelDownload(id, flag);
    }

    /**
     * Wraps the TaskProgress from getTaskStrategy in a TaskProgressWrapper, or returns null when
     * the manager has none.
     */
    @Override
    public SegmentInfo getTaskSegmentInfo(int id) throws RemoteException {
        DownloadManager manager = delegate;
        if (manager == null) return null;
        TaskProgress progress = manager.getTaskStrategy(id);
        return progress != null ? new TaskProgressWrapper(progress) : null;
    }

    /**
     * Forwards to manager.pauseTask(id, enabled).
     */
    @Override
    public void setTaskEnabled(int id, boolean enabled) throws RemoteException {
        DownloadManager manager = delegate;
        if (manager == null) return ;
        manager.pauseTask(id, enabled);
    }

    /**
     * Converts the range and the int channel before calling startTaskInternal; id, key and both
     * booleans pass through unchanged.
     */
    @Override
    public void startDownload(int id, int key, TaskRange range, int channel, boolean flag, boolean extraFlag) throws RemoteException {
        DownloadManager manager = delegate;
        if (manager == null) return ;
        manager.startTaskInternal(id, key, TaskConverter.toTaskDetail(range), DownloadUtils.toChannel(channel), flag, extraFlag);
    }

    /**
     * Forwards the URL list to manager.pauseTasksByUrls.
     */
    @Override
    public void setDownloadUrls(List<String> urls) throws RemoteException {
        DownloadManager manager = delegate;
        if (manager == null) return ;
        manager.pauseTasksByUrls(urls);
    }

    @Override
    public void showNotification(int id, Notification notification) throws RemoteException {
        DownloadManager manager = delegate;
        if (manager == null) return ;
        manager.startForeground2(id, notification);
    }

    /**
     * Wraps a non-null listener in TaskListenerWrapper; a null listener reaches registerListener
     * as null.
     */
    @Override
    public void registerCallback(TaskListener listener) throws RemoteException {
        DownloadManager manager = delegate;
        if (manager == null) return ;
        manager.registerListener(listener == null ? null : new TaskListenerWrapper(listener));
    }

    /**
     * Every read from detail is a possibly remote call inside a single try, so a RemoteException
     * from any getter stops the whole copy rather than one field.
     */
    @Override
    public void queryTaskDetail(TaskDetail detail) throws RemoteException {
        DownloadManager manager = delegate;
        if (manager == null) return ;

        // Copies the IPC task description into a local holder; a failed copy enqueues null.
        TaskListenerHolder taskListenerHolder = null;
        try {
            if (detail != null) {
                DownloadInfo downloadInfo = detail.getDownloadInfo();
                // Each field below follows one pattern: a null IPC object leaves the field null,
                // and anything else is wrapped in its proxy class.
                TaskListenerHolder holder = new TaskListenerHolder();

                holder.downloadInfo = downloadInfo;
                TaskMeta meta = detail.getTaskMeta();
                holder.taskCallback = meta == null ? null : new TaskMetaWrapper(meta);
                // The event listener has no null check here and relies on
                // TaskConverter.toEventListener to handle null.
                holder.callback = TaskConverter.toEventListener(detail.getEventListener());
                TaskExtras extras = detail.getTaskExtras();
                holder.queue = extras == null ? null : new TaskExtrasWrapper(extras);
                TaskStats stats = detail.getTaskStats();
                holder.monitor = stats == null ? null : new TaskStatsWrapper(stats);
                TaskConfig config = detail.getTaskConfig();
                holder.config = config == null ? null : new TaskConfigWrapper(config);
                ExtraInfo extraInfo = detail.getExtraInfo();
                holder.statusListener = extraInfo == null ? null : new ExtraInfoWrapper(extraInfo);
                ProgressInfo progressInfo = detail.getProgressInfo();
                holder.fileSaver = progressInfo == null ? null : new ProgressInfoWrapper(progressInfo);
                TaskHandle handle = detail.getTaskHandle();
                // The task handle is wrapped in RemoteDownloadTask so calls on it go back through
                // the IPC interface.
                holder.requestHandler = handle == null ? null : new RemoteDownloadTask(handle);
                SegmentInfo segmentInfo = detail.getSegmentInfo();
                holder.retryPolicy = segmentInfo == null ? null : new SegmentInfoWrapper(segmentInfo);
                ChunkRecord chunkRecord = detail.getChunkRecord();
                holder.chunkManager = chunkRecord == null ? null : new ChunkRecordWrapper(chunkRecord);

                // Range slots 0, 1 and 2 belong to the main, sub and notification channels.
                TaskRange mainRange = detail.getRange(0);
                if (mainRange != null) {
                    // Each converted range is stored under its TaskRange's hashCode, so two ranges
                    // with the same hash would share a key.
                    holder.putMain(mainRange.hashCode(), TaskConverter.toTaskDetail(mainRange));
                }
                TaskRange subRange = detail.getRange(1);
                if (subRange != null) {
                    holder.putSub(subRange.hashCode(), TaskConverter.toTaskDetail(subRange));
                }
                TaskRange notificationRange = detail.getRange(2);
                if (notificationRange != null) {
                    holder.putNotification(notificationRange.hashCode(), TaskConverter.toTaskDetail(notificationRange));
                }
                // After the single ranges, fillChannel reads detail again for each channel in the
                // order MAIN, SUB, NOTIFICATION; what it adds is decided by TaskConverter.
                TaskConverter.fillChannel(holder, detail, DownloadChannel.MAIN);
                TaskConverter.fillChannel(holder, detail, DownloadChannel.SUB);
                TaskConverter.fillChannel(holder, detail, DownloadChannel.NOTIFICATION);

                // getSegmentCount is called again on each pass. Null segments are skipped, so the
                // holder can end up with fewer segments than the count; for example, a count of 3
                // with slot 1 null adds 2.
                for (int i = 0; i < detail.getSegmentCount(); i++) {
                    TaskSegment segment = detail.getSegment(i);
                    if (segment != null) {
                        holder.addSegment(new download.ipc.proxy.SegmentWrapper(segment));
                    }
                }
                // Assigned only after every step has succeeded, so a partly filled holder is never
                // enqueued.
                taskListenerHolder = holder;
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        // Sits outside the try, so it runs on success, on a null detail and on a failed copy
        // alike.
        manager.enqueueTask(taskListenerHolder);
    }

    /**
     * Converts the holder with TaskConverter.toEventListener and stores the result for that id.
     */
    @Override
    public void setTaskInfo(int id, TaskInfoHolder infoHolder) throws RemoteException {
        DownloadManager manager = delegate;
        if (manager == null) return ;
        manager.setTaskEventListener(id, TaskConverter.toEventListener(infoHolder));
    }

    /**
     * Converts the range and channel as startDownload does, then calls updateTaskCallback.
     */
    @Override
    public void addTaskRange(int id, int key, TaskRange range, int channel, boolean flag) throws RemoteException {
        DownloadManager manager = delegate;
        if (manager == null) return ;
        manager.updateTaskCallback(id, key, TaskConverter.toTaskDetail(range), DownloadUtils.toChannel(channel), flag);
    }

    /**
     * Uses the same conversions but calls manager.startTask.
     */
    @Override
    public void resetTaskRange(int id, int key, TaskRange range, int channel, boolean flag) throws RemoteException {
        DownloadManager manager = delegate;
        if (manager == null) return ;
        manager.startTask(id, key, TaskConverter.toTaskDetail(range), DownloadUtils.toChannel(channel), flag);
    }

    @Override
    public void resumeTaskById(int id) throws RemoteException {
        DownloadManager manager = delegate;
        if (manager == null) return ;
        manager.resumeTaskById(id);
    }

    @Override
    public List<DownloadInfo> getInfoListByName(String name) throws RemoteException {
        DownloadManager manager = delegate;
        if (manager == null) return null;
        return manager.getInfoListByName(name);
    }

    /**
     * Forwards the id to manager.removeTask.
     */
    @Override
    public void removeTaskById(int id) throws RemoteException {
        DownloadManager manager = delegate;
        if (manager == null) return ;
        manager.removeTask(id);
    }

    /**
     * Uses getInfosByName2, which is a different manager call from the getInfosByName used by
     * getTasksByTag.
     */
    @Override
    public List<DownloadInfo> getTasksByName(String name) throws RemoteException {
        DownloadManager manager = delegate;
        if (manager == null) return null;
        return manager.getInfosByName2(name);
    }

    @Override
    public boolean isServiceReady() throws RemoteException {
        DownloadManager manager = delegate;
        if (manager == null) return false;
        return manager.isReady();
    }

    @Override
    public boolean isTaskValid(int id) throws RemoteException {
        DownloadManager manager = delegate;
        if (manager == null) return false;
        return manager.isTaskValid(id);
    }

    @Override
    public DownloadInfo getDownloadInfo(int id) throws RemoteException {
        DownloadManager manager = delegate;
        if (manager == null) return null;
        return manager.getDownloadInfo(id);
    }

    @Override
    public List<b> getSegments(int id) throws RemoteException {
        DownloadManager manager = delegate;
        if (manager == null) return null;
        return manager.getSegments(id);
    }

    /**
     * Writes a per-id flag into the DownloadSettings singleton and does not involve the manager.
     */
    @Override
    public void setForeground(int id, boolean foreground) throws RemoteException {
        DownloadSettings.getInstance().setForegroundFlag(id, foreground);
    }

    @Override
    public void removeAllTasks() throws RemoteException {
        DownloadManager manager = delegate;
        if (manager == null) return ;
        manager.removeAllTasks();
    }

    @Override
    public List<DownloadInfo> getAllDownloadInfos() throws RemoteException {
        DownloadManager manager = delegate;
        if (manager == null) return null;
        return manager.getAllDownloadInfos();
    }

    /**
     * Answers from manager.getInfosByUrlInMemory.
     */
    @Override
    public List<DownloadInfo> getInfosByUrl(String url) throws RemoteException {
        DownloadManager manager = delegate;
        if (manager == null) return null;
        return manager.getInfosByUrlInMemory(url);
    }

    @Override
    public void recoverTasks() throws RemoteException {
        DownloadManager manager = delegate;
        if (manager == null) return ;
        manager.recoverTasks();
    }

    /**
     * Forwards the name to manager.queryInfosByName.
     */
    @Override
    public List<DownloadInfo> queryInfosByName(String name) throws RemoteException {
        DownloadManager manager = delegate;
        if (manager == null) return null;
        return manager.queryInfosByName(name);
    }

    @Override
    public boolean isStorageReady() throws RemoteException {
        DownloadManager manager = delegate;
        if (manager == null) return false;
        return manager.isStorageReady();
    }

    /**
     * Uses pauseTasksByUrls2, which is a different manager call from the pauseTasksByUrls used by
     * setDownloadUrls.
     */
    @Override
    public void pauseTasksByUrlList(List<String> urls) throws RemoteException {
        DownloadManager manager = delegate;
        if (manager == null) return ;
        manager.pauseTasksByUrls2(urls);
    }

    /**
     * Returns manager.deleteDownloadInfo(info), or false when there is no manager.
     */
    @Override
    public boolean deleteDownloadInfo(DownloadInfo info) throws RemoteException {
        DownloadManager manager = delegate;
        if (manager == null) return false;
        return manager.deleteDownloadInfo(info);
    }

    /**
     * Always passes true as the first argument to stopForeground2, with the caller's flag second.
     */
    @Override
    public void stopForeground(boolean removeNotification) throws RemoteException {
        DownloadManager manager = delegate;
        if (manager == null) return ;
        manager.stopForeground2(true, removeNotification);
    }

    /**
     * Forwards the new total byte count for the id to the manager.
     */
    @Override
    public void updateTotalBytes(int id, long totalBytes) throws RemoteException {
        DownloadManager manager = delegate;
        if (manager == null) return ;
        manager.updateTotalBytes(id, totalBytes);
    }

    @Override
    public void saveSegments(int id, List<b> segments) throws RemoteException {
        DownloadManager manager = delegate;
        if (manager == null) return ;
        manager.saveSegments(id, segments);
    }

    /**
     * Passes the id and status to manager.dispatchStatusChanged.
     */
    @Override
    public void dispatchStatusChanged(int id, int status) throws RemoteException {
        DownloadManager manager = delegate;
        if (manager == null) return ;
        manager.dispatchStatusChanged(id, status);
    }
}

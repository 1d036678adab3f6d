/*
 * Implements DownloadManager by passing each call to one of three collaborators built in the
 * constructor. The first is a task manager that keeps listener holders in several per-id sparse
 * maps. The second is an info store for saved DownloadInfo and segment records. The third is a
 * service bridge, picked by process. Most calls that read or change holder maps lock the task
 * manager first, so a lookup that walks several maps sees them together; storage calls go straight
 * to the store. Foreground calls act only when the bridge is a ForegroundServiceBridge with a live
 * service. Global listeners sit in AppContext.downloadListeners and are notified from a copy.
 */
package app.download.ipc2;

import app.common.text.util.TextBuilder;
import app.download.sdk.engine.common.CoroutineKt;
import app.download.sdk.engine.downloader.channel.DownloadChannel;
import app.download.sdk.engine.downloader.config.ConfigManager;
import app.download.listener.TaskListenerHolder;
import app.download.sdk.engine.downloader.log.Logger;
import app.download.sdk.engine.downloader.queue.DownloadQueue;
import app.download.sdk.engine.downloader.queue.DownloadQueueItem;
import app.download.sdk.engine.downloader.stream.StreamTask;
import app.download.sdk.engine.downloader.task.ChunkRecord;
import app.download.sdk.engine.downloader.task.DownloadCallback;
import app.download.sdk.engine.downloader.task.DownloadListener;
import app.download.sdk.engine.downloader.task.DownloadTask;
import app.download.sdk.engine.downloader.task.TaskEventListener;
import app.download.sdk.engine.downloader.task.TaskNotifier;
import download.ipc.proxy.DownloadUtils;
import app.download.worker.AppContext;
import app.download.sdk.engine.downloader.worker.DownloadComponent;
import app.download.worker.DownloadDataStore;
import app.download.worker.DownloadManager;
import app.download.worker.DownloadServiceBridge;
import app.download.worker.DownloadSettings;
import app.download.worker.DownloadTaskHandler;
import app.download.worker.ForegroundServiceBridge;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import com.ss.android.socialbase.downloader.exception.BaseException;
import com.ss.android.socialbase.downloader.model.DownloadInfo;
import com.ss.android.socialbase.downloader.model.b;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Every method is a thin router; state lives in the task manager, the info store, the bridge and
 * AppContext, not in this object, apart from the serviceAlive flag read once at construction.
 */
public class DownloadServiceImpl implements DownloadManager {

    /**
     * Reached for the holder maps (taskHolders, runningHolders, pendingHolders, readyHolders,
     * idleHolders, subHolders) and also used as the monitor for the synchronized blocks below;
     * each task method checks it for null and then does nothing or returns a default.
     */
    public final AsyncHandleStatus taskManager;
    /**
     * The list-returning queries check this for null and return null, while the update and lookup
     * delegations call it directly.
     */
    public final DownloadDataStore infoStore;
    /**
     * Chosen once in the constructor; only the ForegroundServiceBridge variant takes part in
     * startForeground2, stopForeground2, isForeground and isForegroundRunning.
     */
    public final DownloadServiceBridge bridge;
    /**
     * Read once from the global setting "service_alive", false when absent; isForeground needs it
     * and the bridge's own serviceAlive flag to be true together.
     */
    public final boolean serviceAlive;

    /**
     * A true isMainProcess selects the foreground bridge, so only that process can drive a
     * foreground service; any other process gets the plain service bridge.
     */
    public DownloadServiceImpl(boolean isMainProcess) {
        this.taskManager = AppContext.newHandleStatus();
        this.infoStore = AppContext.newInfoStore();
        if (!isMainProcess) {
            this.bridge = AppContext.newServiceBridge();
        } else {
            this.bridge = AppContext.newForegroundServiceBridge();
        }
        this.serviceAlive = ConfigManager.globalSettings.getBoolean("service_alive", false);
    }

    @Override
    public void saveSegment(b segment) {
        // Segment and info writes below go straight to the info store with no lock on the task
        // manager.
        infoStore.saveSegment(segment);
    }

    @Override
    public void updateInfo(DownloadInfo existInfo) {
        infoStore.updateInfo(existInfo);
    }

    @Override
    public boolean hasTask(int downloadId) {
        // Only taskHolders and pendingHolders are consulted; a task present only in the running,
        // ready or idle maps reports false here, and id 0 always reports false.
        boolean result = false;
        if (taskManager != null) {
            synchronized (taskManager) {
                if (downloadId != 0 && (taskManager.taskHolders.get(downloadId) != null || taskManager.pendingHolders.get(downloadId) != null)) {
                    result = true;
                }
            }
        }
        return result;
    }

    @Override
    public void cancelTask(int downloadId) {
        if (taskManager != null) {
            synchronized (taskManager) {
                // Only taskHolders is checked; when the id has a holder there, its info flag o0000
                // is cleared and the holder is resubmitted through updateHolder, otherwise the id
                // is handed to removeTask.
                TaskListenerHolder holder = taskManager.taskHolders.get(downloadId);
                if (holder != null) {
                    if (holder.downloadInfo != null) {
                        holder.downloadInfo.o0000 = false;
                    }

                    taskManager.updateHolder(holder);
                } else {
                    taskManager.removeTask(downloadId);
                }
            }
        }
    }

    @Override
    public void saveSegments(int downloadId, List<b> segments) {
        infoStore.saveSegments(downloadId, segments);
    }

    @Override
    public boolean checkInfoExists(DownloadInfo info) {
        return infoStore.checkInfoExists(info);
    }

    @Override
    public int getStatus(int downloadId) {
        // Returns 0 both when there is no manager and when findInfo has nothing for the id, so
        // callers cannot tell those cases from a stored status of 0; no lock is taken here.
        if (taskManager == null) return 0;
        DownloadInfo info = taskManager.findInfo(downloadId);
        return info == null ? 0 : info.Oooo0oO();
    }

    @Override
    public void updateProgress(int downloadId, int status, long currentBytes) {
        infoStore.updateProgress(downloadId, status, currentBytes);
    }

    @Override
    public List<DownloadInfo> getInfosByName(String name) {
        return infoStore != null ? infoStore.getInfosByName(name) : null;
    }

    @Override
    public long getTotalBytes(int downloadId) {
        if (infoStore == null) return 0L;
        DownloadInfo info = infoStore.getInfo(downloadId);
        if (info == null) return 0L;
        // A value of 0 or 1 takes the single-record size from OooOo(); for a larger value, for
        // example 3, the stored segment list must hold exactly 3 entries to be summed, and a list
        // of 2 gives 0.
        int chunks = info.Ooooo0o;
        if (chunks <= 1) {
            return info.OooOo();
        }
        List<b> segs = infoStore.getSegments(downloadId);
        if (segs != null && segs.size() == chunks) {
            return DownloadUtils.sumBytes(segs);
        }
        return 0L;
    }

    @Override
    public void updateSegmentProgress(int downloadId, int status, int index, long currentBytes) {
        infoStore.updateSegmentProgress(downloadId, status, index, currentBytes);
    }

    @Override
    public void updateSegmentStatus(int downloadId, int status, int index, int segmentStatus) {
        infoStore.updateSegmentStatus(downloadId, status, index, segmentStatus);
    }

    @Override
    public boolean hasPendingTask(int downloadId) {
        if (taskManager != null) {
            synchronized (taskManager) {
                // Only readyHolders counts; a holder whose downloadInfo is null is treated as
                // absent.
                TaskListenerHolder holder = taskManager.readyHolders.get(downloadId);
                boolean result;
                if (holder == null || holder.downloadInfo == null) {
                    // the lookup result is not used; only a ready holder counts as pending
                    taskManager.dataStore.getInfo(downloadId);
                    result = false;
                } else {
                    result = true;
                }
                return result;
            }
        } else {
            return false;
        }
    }

    @Override
    public void resumeTask(int downloadId) {
        if (taskManager != null) {
            synchronized (taskManager) {
                // Sets OoooOo0 and resubmits through updateHolder only for a holder in taskHolders
                // that has info; ids found in other maps or not at all are left unchanged.
                TaskListenerHolder holder = taskManager.taskHolders.get(downloadId);
                if (holder != null && holder.downloadInfo != null) {
                    holder.downloadInfo.OoooOo0 = true;
                    taskManager.updateHolder(holder);
                }
            }
        }
    }

    @Override
    public int getConfigValue(int key) {
        // Reads and writes of numbered config values go to the DownloadSettings singleton, shared
        // across every instance of this class.
        return DownloadSettings.getInstance().getValue(key);
    }

    @Override
    public void enqueueTask(TaskListenerHolder holder) {
        // With no bridge the holder is dropped without any callback; dispatchTaskError is the path
        // that reports a missing bridge.
        if (bridge != null) {
            bridge.enqueueTask(holder);
        }
    }

    @Override
    public void setConfigFlag(int key, boolean shouldStopInitThread) {
        DownloadSettings.getInstance().setFlag(key, shouldStopInitThread);
    }

    @Override
    public boolean isCompleted(int downloadId) {
        return infoStore.isCompleted(downloadId);
    }

    @Override
    public DownloadTask getTaskHolder(int downloadId) {
        // Maps are searched in the order taskHolders, runningHolders, pendingHolders,
        // readyHolders, idleHolders. The first holder found wins even if its requestHandler is
        // null, so a later map is never consulted once a holder matches. Returns null when no
        // manager or no holder exists.
        if (taskManager == null) return null;
        DownloadTask handler = null;
        synchronized (taskManager) {
            TaskListenerHolder holder = taskManager.taskHolders.get(downloadId);
            if (holder != null) {
                handler = holder.requestHandler;
            } else {
                holder = taskManager.runningHolders.get(downloadId);
                if (holder != null) {
                    handler = holder.requestHandler;
                } else {
                    holder = taskManager.pendingHolders.get(downloadId);
                    if (holder != null) {
                        handler = holder.requestHandler;
                    } else {
                        holder = taskManager.readyHolders.get(downloadId);
                        if (holder != null) {
                            handler = holder.requestHandler;
                        } else {
                            holder = taskManager.idleHolders.get(downloadId);
                            if (holder != null) {
                                handler = holder.requestHandler;
                            }
                        }
                    }
                }
            }
        }
        return handler;
    }

    @Override
    public void startTask(int downloadId, int chunkIndex, DownloadCallback listener, DownloadChannel fromChannel, boolean force) {
        if (taskManager != null) {
            synchronized (taskManager) {
                // Locks the manager and always passes true for the last argument, unlike
                // startTaskInternal below, which takes the flag from the caller and calls without
                // locking.
                taskManager.startTaskInternal(downloadId, chunkIndex, listener, fromChannel, force, true);
            }
        }
    }

    @Override
    public void setServiceId(int serviceId) {
        // The id is stored only as Logger.level; nothing else here keeps it.
        Logger.level = serviceId;
    }

    @Override
    public void clearTaskData(int downloadId) {
        infoStore.clearData(downloadId);
    }

    @Override
    public void registerListener(DownloadListener listener) {
        Context unusedContext = AppContext.context;

        // Null listeners are ignored; no duplicate check is made, so a listener added twice is
        // present twice for dispatchStatusChanged.
        if (listener != null) {
            synchronized (AppContext.downloadListeners) {
                AppContext.downloadListeners.add(listener);
            }
        }
    }

    @Override
    public boolean isDownloadFinished(int downloadId) {
        return infoStore.isFinished(downloadId);
    }

    @Override
    public TaskEventListener getTaskEventListener(int downloadId) {
        if (taskManager == null) return null;
        TaskEventListener listener = null;
        // Same five-map search order as getTaskHolder; the first matching holder's callback is
        // returned, even when that callback is null.
        synchronized (taskManager) {
            TaskListenerHolder holder = taskManager.taskHolders.get(downloadId);
            if (holder != null) {
                listener = holder.callback;
            } else {
                holder = taskManager.runningHolders.get(downloadId);
                if (holder != null) {
                    listener = holder.callback;
                } else {
                    holder = taskManager.pendingHolders.get(downloadId);
                    if (holder != null) {
                        listener = holder.callback;
                    } else {
                        holder = taskManager.readyHolders.get(downloadId);
                        if (holder != null) {
                            listener = holder.callback;
                        } else {
                            holder = taskManager.idleHolders.get(downloadId);
                            if (holder != null) {
                                listener = holder.callback;
                            }
                        }
                    }
                }
            }
        }
        return listener;
    }

    @Override
    public void setTaskEventListener(int downloadId, TaskEventListener aIListener) {
        if (taskManager != null) {
            synchronized (taskManager) {
                // Only a holder in taskHolders is updated; a task held in any other map keeps its
                // old listener and the call does nothing.
                TaskListenerHolder holder = taskManager.taskHolders.get(downloadId);
                if (holder != null) {
                    holder.callback = aIListener;
                }
            }
        }
    }

    @Override
    public void cancelDownload(int downloadId, boolean clearState) {
        if (taskManager != null) {
            synchronized (taskManager) {
                TaskListenerHolder holder = taskManager.taskHolders.get(downloadId);
                // Falls back to findHolder only when feature flag 0x10000 is enabled; otherwise a
                // task missing from taskHolders skips the listener step and goes straight to the
                // status and pause steps.
                if (holder == null && CoroutineKt.isFlagEnabled(0x10000)) {
                    holder = taskManager.findHolder(downloadId);
                }

                if (holder != null) {
                    // The direct DownloadTaskHandler cancel with code -4 runs only when this
                    // per-task option is false; with the default true it is skipped and the
                    // handler post below still runs.
                    boolean skipCancel = ConfigManager.getOptions(downloadId).getBoolean("fix_on_cancel_call_twice", true);
                    if (!skipCancel) {
                        new DownloadTaskHandler(holder, taskManager.handler).cancel(-4, null, true);
                    }

                    DownloadInfo info = holder.downloadInfo;
                    // The MAIN and NOTIFICATION listener arrays and the info are captured now,
                    // under the lock, and handed to the handler thread, so callbacks run later on
                    // that thread and not inside this synchronized block.
                    SparseArray<DownloadCallback> mainListeners = holder.getListeners(DownloadChannel.MAIN);
                    SparseArray<DownloadCallback> notificationListeners = holder.getListeners(DownloadChannel.NOTIFICATION);
                    taskManager.handler.post(new DownloadTaskHolder(taskManager, mainListeners, info, notificationListeners));
                }

                DownloadInfo existInfo = taskManager.dataStore.getInfo(downloadId);
                // With flag 0x10000 enabled, the stored info is set to -4 whatever its state;
                // without it, only an info whose status passes isActiveStatus is changed.
                if (CoroutineKt.isFlagEnabled(0x10000)) {
                    if (existInfo != null) {
                        existInfo.o0OO00O(-4);
                    }
                } else if (existInfo != null && CoroutineKt.isActiveStatus(existInfo.Oooo0oO())) {
                    existInfo.o0OO00O(-4);
                }

                // Runs last and whether or not a holder was found, passing clearState as given.
                taskManager.pauseTaskInternal(downloadId, clearState);
            }
        }
    }

    @Override
    public void updateTaskCallback(int downloadId, int listenerId, DownloadCallback callback, DownloadChannel channel, boolean enabled) {
        if (taskManager != null) {
            synchronized (taskManager) {
                // findHolder is tried first and subHolders is the fallback; when neither has the
                // id, the callback change is lost without notice.
                TaskListenerHolder holder = taskManager.findHolder(downloadId);
                if (holder == null) {
                    holder = taskManager.subHolders.get(downloadId);
                }

                if (holder != null) {
                    holder.updateCallback(listenerId, callback, channel, enabled);
                }
            }
        }
    }

    @Override
    public void dispatchTaskError(TaskListenerHolder holder) {
        // When a bridge exists it reports the error itself. Without one, a BaseException with code
        // 1003 goes straight to the holder's notifier, and the status passed along is 0 when the
        // holder has no info.
        if (bridge != null) {
            bridge.dispatchError(holder);
        } else if (holder != null) {
            TaskNotifier notifier = holder.notifier;
            DownloadInfo info = holder.downloadInfo;
            BaseException err = new BaseException(1003, "downloadServiceHandler is null");
            int currentStatus = 0;
            if (holder.downloadInfo != null)
                currentStatus = holder.downloadInfo.Oooo0oO();
            CoroutineKt.dispatchError(notifier, info, err, currentStatus);
        }
    }

    @Override
    public ChunkRecord getTaskStrategy(int downloadId) {
        ChunkRecord strategy = null;
        if (taskManager != null) {
            synchronized (taskManager) {
                TaskListenerHolder holder = taskManager.taskHolders.get(downloadId);
                if (holder != null) {
                    // Same five-map search order as getTaskHolder.
                    strategy = holder.retryPolicy;
                } else {
                    holder = taskManager.runningHolders.get(downloadId);
                    if (holder != null) {
                        strategy = holder.retryPolicy;
                    } else {
                        holder = taskManager.pendingHolders.get(downloadId);
                        if (holder != null) {
                            strategy = holder.retryPolicy;
                        } else {
                            holder = taskManager.readyHolders.get(downloadId);
                            if (holder != null) {
                                strategy = holder.retryPolicy;
                            } else {
                                holder = taskManager.idleHolders.get(downloadId);
                                if (holder != null) {
                                    strategy = holder.retryPolicy;
                                }
                            }
                        }
                    }

                }
            }
        }
        // AppContext.defaultRecord is returned both when no holder matches and when the matching
        // holder's retryPolicy is null.
        return strategy != null ? strategy : AppContext.defaultRecord;
    }

    @Override
    public void pauseTask(int downloadId, boolean removeFromQueue) {
        // No lock here; pauseTaskInternal is called directly, as cancelDownload does at its end
        // while holding the lock.
        if (taskManager != null)
            taskManager.pauseTaskInternal(downloadId, removeFromQueue);
    }

    @Override
    public void stopForeground2(boolean stopService, boolean removeNotification) {
        // Only a ForegroundServiceBridge holds the service; the plain bridge of a non-main process
        // has no foreground to stop.
        if (bridge instanceof ForegroundServiceBridge) {
            ForegroundServiceBridge serviceBridge = (ForegroundServiceBridge) bridge;
            WeakReference<Service> serviceRef = serviceBridge.serviceRef;
            if (serviceRef != null && serviceRef.get() != null) {
                Logger.debug(ForegroundServiceBridge.TAG, TextBuilder.builderOf("stopForeground  service = ")
                        .append(serviceBridge.serviceRef.get()).append(",  isServiceAlive = ").append(serviceBridge.serviceAlive).toString());
                try {
                    // The flag is cleared before stopForeground runs, so isForegroundRunning
                    // reports false even if that call throws and the exception is only printed.
                    serviceBridge.foreground = false;
                    serviceBridge.serviceRef.get().stopForeground(removeNotification);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void pauseTasksByUrls(List<String> urls) {
        if (taskManager != null) {
            synchronized (taskManager) {
                try {
                    // Nothing is paused unless Wi-Fi is connected at the time of the call; the
                    // whole loop sits inside one try, so an exception stops the scan at that
                    // holder.
                    if (DownloadUtils.isWifiConnected(AppContext.getContext())) {
                        for (int i = 0; i < taskManager.taskHolders.size(); i++) {
                            int key = taskManager.taskHolders.keyAt(i);
                            TaskListenerHolder holder = taskManager.taskHolders.get(key);
                            if (holder != null && holder.downloadInfo != null) {
                                DownloadInfo info = holder.downloadInfo;
                                String url = info.OooOoO0;
                                // The match is an exact equality between the info's OooOoO0 value
                                // and an entry in the list.
                                if (url == null || !urls.contains(url)) continue;
                                boolean pauseOnWifi = false;
                                // A holder is changed only when both o0O0O00() and o0OoOo0()
                                // return true; either being false leaves it as is.
                                if (info.o0O0O00()) {
                                    pauseOnWifi = info.o0OoOo0();
                                }

                                if (!pauseOnWifi) continue;

                                // Both flags are set before updateHolder so the resubmitted holder
                                // carries them; o0000 is set only after the update.
                                info.o00ooo = true;
                                info.o00oO0o = true;
                                taskManager.updateHolder(holder);
                                info.o0000 = true;
                                Objects.requireNonNull(DownloadComponent.getInstance(AppContext.getContext()));
                                Context unusedContext = AppContext.context;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void startForeground2(int config, Notification notification) {
        if (bridge instanceof ForegroundServiceBridge) {
            ForegroundServiceBridge serviceBridge = (ForegroundServiceBridge) bridge;
            WeakReference<Service> serviceRef = serviceBridge.serviceRef;
            // A missing or already collected service is logged as a warning and skipped, leaving
            // the foreground flag as it was.
            if (serviceRef != null && serviceRef.get() != null) {
                Logger.debug(ForegroundServiceBridge.TAG, TextBuilder.builderWithInt("startForeground  id = ", config, ", service = ")
                        .append(serviceBridge.serviceRef.get()).append(",  isServiceAlive = ").append(serviceBridge.serviceAlive).toString());
                try {
                    serviceBridge.serviceRef.get().startForeground(config, notification);
                    // Set only after startForeground returns, so a throwing call leaves
                    // isForegroundRunning reporting the previous state.
                    serviceBridge.foreground = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Logger.warn(ForegroundServiceBridge.TAG, "startForeground: downloadService is null, do nothing!");
            }
        }
    }

    @Override
    public void startTaskInternal(int taskId, int subId, DownloadCallback listener, DownloadChannel fromChannel, boolean resetStatus, boolean delayExecution) {
        if (taskManager != null) {
            // Unlike startTask, this neither locks nor forces delayExecution; the caller's flag is
            // passed through.
            taskManager.startTaskInternal(taskId, subId, listener, fromChannel, resetStatus, delayExecution);
        }
    }

    @Override
    public void resumeTaskById(int downloadId) {
        if (taskManager != null) {
            // Hands the single id to processTask without locking; removeAllTasks uses the same
            // call for every known id.
            taskManager.processTask(downloadId);
        }
    }

    @Override
    public List<DownloadInfo> getInfoListByName(String name) {
        return infoStore != null ? infoStore.getInfoListByName(name) : null;
    }

    @Override
    public boolean isInitialized() {
        Context unusedContext = AppContext.context;
        // AppContext.initialized is read under the AppContext class monitor, so the read uses the
        // same lock as any code that updates it under that monitor.
        synchronized (AppContext.class) {
            return AppContext.initialized;
        }
    }

    @Override
    public void removeTask(int downloadId) {
        if (taskManager != null) {
            taskManager.removeTask(downloadId);
        }
    }

    @Override
    public List<DownloadInfo> getInfosByUrlInMemory(String path) {
        ArrayList<DownloadInfo> matched = null;
        if (taskManager != null) {
            // Returns null when there is no manager or the path is empty, and a list, possibly
            // empty, otherwise; each id from getTaskIds is resolved through findInfo and kept only
            // on exact equality with OooOoO0.
            if (!TextUtils.isEmpty(path)) {
                List<Integer> taskIds = taskManager.getTaskIds();
                matched = new ArrayList<>();
                for (Integer taskId : taskIds) {
                    DownloadInfo info = taskManager.findInfo(taskId);
                    if (info != null && path.equals(info.OooOoO0)) {
                        matched.add(info);
                    }
                }
            }
        }
        return matched;
    }

    @Override
    public boolean isStorageReady() {
        return infoStore.isReady();
    }

    @Override
    public boolean isTaskExists(int downloadId) {
        if (taskManager != null) {
            // Answered entirely by the task manager; without one every id is reported missing.
            return taskManager.isTaskExists(downloadId);
        } else {
            return false;
        }
    }

    @Override
    public DownloadInfo getDownloadInfo(int downloadId) {
        if (taskManager != null) {
            return taskManager.findInfo(downloadId);
        } else {
            return null;
        }
    }

    @Override
    public List<b> getSegments(int downloadId) {
        return infoStore.getSegments(downloadId);
    }

    @Override
    public void removeAllTasks() {
        if (taskManager != null) {
            // Each id from getTaskIds goes through processTask, the same call resumeTaskById makes
            // for one id.
            List<Integer> tasks = taskManager.getTaskIds();
            for (Integer taskId : tasks) {
                taskManager.processTask(taskId);
            }
        }
    }

    @Override
    public DownloadInfo getInfoByUrlAndPath(String url, String savePath) {
        // The id comes from AppContext.getTaskId on the pair, then follows getDownloadInfo, so a
        // null manager yields null.
        int taskId = AppContext.getTaskId(url, savePath);
        return getDownloadInfo(taskId);
    }

    @Override
    public List<DownloadInfo> getAllDownloadInfos() {
        return infoStore != null ? infoStore.getAll() : null;
    }

    @Override
    public void recoverTasks() {
        infoStore.recover();
    }

    @Override
    public boolean isForeground() {
        boolean isAlive = false;
        if (serviceAlive) {
            // Both the setting read at construction and the bridge's own serviceAlive must be
            // true; any non-foreground bridge gives false.
            if (bridge instanceof ForegroundServiceBridge && ((ForegroundServiceBridge) bridge).serviceAlive) {
                isAlive = true;
            }
        }
        return isAlive;
    }

    @Override
    public boolean isForegroundRunning() {
        if (bridge instanceof ForegroundServiceBridge) {
            ForegroundServiceBridge serviceBridge = (ForegroundServiceBridge) bridge;
            Logger.debug(ForegroundServiceBridge.TAG, TextBuilder.builderOf("isServiceForeground = ").append(serviceBridge.foreground)
                    .toString());
            // Reports the flag written by startForeground2 and stopForeground2, not a query of the
            // service itself.
            return serviceBridge.foreground;
        } else {
            return false;
        }
    }

    @Override
    public List<DownloadInfo> getInfosByName2(String name) {
        return infoStore != null ? infoStore.queryByName(name) : null;
    }

    @Override
    public void pauseTasksByUrls2(List<String> filterUrls) {
        if (taskManager != null) {
            synchronized (taskManager) {
                try {
                    // Defaults to true, and only reflects the Wi-Fi state when flag 0x100000 is
                    // enabled.
                    boolean onlyWifi = true;
                    if (CoroutineKt.isFlagEnabled(0x100000)) {
                        onlyWifi = DownloadUtils.isWifiConnected(AppContext.getContext());
                    }

                    for (int i = 0; i < taskManager.pendingHolders.size(); i++) {
                        int key = taskManager.pendingHolders.keyAt(i);
                        TaskListenerHolder holder = taskManager.pendingHolders.get(key);
                        if (holder != null && holder.downloadInfo != null) {
                            DownloadInfo info = holder.downloadInfo;
                            String url = info.OooOoO0;
                            if (url == null || !filterUrls.contains(url)) continue;
                            boolean shouldSkip = false;
                            if (info.OooOO0O) {
                                shouldSkip = true;
                            }

                            // A holder is marked when OooOO0O is false, or when onlyWifi is true.
                            // With OooOO0O true, flag 0x100000 enabled and no Wi-Fi, it is left
                            // alone. With the flag disabled, every matching holder is marked.
                            if (!shouldSkip || onlyWifi) {
                                info.o00ooo = true;
                                info.o00oO0o = true;
                                taskManager.updateHolder(holder);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public List<DownloadInfo> queryInfosByName(String name) {
        if (taskManager != null) {
            synchronized (taskManager) {
                List<DownloadInfo> matched = null;
                // An empty name returns null; otherwise the store is asked first, and only an
                // empty or null answer triggers the in-memory scan.
                if (!TextUtils.isEmpty(name)) {
                    matched = taskManager.dataStore.queryInfosByName(name);
                    if (matched == null || matched.isEmpty()) {
                        matched = new ArrayList<>();
                        int count = taskManager.taskHolders.size();
                        for (int idx = 0; idx < count; idx++) {
                            TaskListenerHolder holder = taskManager.taskHolders.valueAt(idx);
                            // The scan compares the name with OooO0oo on each taskHolders entry
                            // and returns a new list, which may be empty.
                            if (holder != null && holder.downloadInfo != null && name.equals(holder.downloadInfo.OooO0oo)) {
                                matched.add(holder.downloadInfo);
                            }
                        }
                    }
                }

                return matched;
            }
        } else {
            return null;
        }
    }

    @Override
    public int getTaskIdByUrlAndPath(String url, String savePath) {
        return AppContext.getTaskId(url, savePath);
    }

    @Override
    public boolean deleteDownloadInfo(DownloadInfo info) {
        if (info == null) return false;
        // Every later step depends on this result; when the delete reports false nothing else is
        // touched, and the same false is returned.
        boolean result = DownloadUtils.deleteFiles(info.Oooo0oO(), info.OooO, info.OooO0o_3);
        if (result) {
            if (CoroutineKt.isFlagEnabled(0x2000000)) {
                // With flag 0x2000000 enabled, cleanup is just pauseTask with removal from the
                // queue.
                pauseTask(info.Oooo00O(), true);
            } else {
                int taskId = info.Oooo00O();
                if (taskManager != null) {
                    DownloadInfo dbInfo = taskManager.dataStore.getInfo(taskId);
                    if (dbInfo != null) {
                        // Otherwise the stored info is removed now, a TaskRemover is posted to the
                        // handler thread and a started task is queued through AppContext.execute,
                        // so those two steps finish after this method returns.
                        taskManager.removeInfo(dbInfo);
                    }
                    taskManager.handler.post(new TaskRemover(taskManager, taskId));
                    AppContext.execute(new started(taskManager, taskId, true), false);
                }
            }
        }

        return result;
    }

    @Override
    public void saveSegmentsById(int downloadId, List<b> segments) {
        infoStore.saveSegmentsById(downloadId, segments);
    }

    @Override
    public void dispatchStatusChanged(int downloadId, int newStatus) {
        List<DownloadListener> snapshot;
        synchronized (AppContext.downloadListeners) {
            // The first locked read only confirms that the list exists; the second takes a copy
            // under the lock, so listeners run without the lock held and can register others
            // without disturbing the loop.
            snapshot = AppContext.downloadListeners;
        }
        if (snapshot != null) {
            List<DownloadListener> copy;
            synchronized (AppContext.downloadListeners) {
                copy = new ArrayList<>(AppContext.downloadListeners);
            }
            for (DownloadListener one : copy) {
                if (one != null) {
                    // Arguments go as (newStatus, downloadId), the reverse of this method's
                    // parameter order.
                    one.onStatusChanged(newStatus, downloadId);
                }
            }
        }
    }

    @Override
    public void updateTotalBytes(int downloadId, long newTotalBytes) {
        if (taskManager != null) {
            // The new total is written into the object returned by the data store, with no lock on
            // the manager and no save call here.
            DownloadInfo info = taskManager.dataStore.getInfo(downloadId);
            if (info != null) {
                info.o000000 = newTotalBytes;
            }

            DownloadQueue queue = MonitorState.queue;
            if (queue != null) {
                DownloadQueueItem node = queue.items.get(downloadId);
                if (node != null && node.stream != null && node.stream instanceof StreamTask) {
                    try {
                        StreamTask streamTask = (StreamTask) node.stream;
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Nothing to set up; every collaborator is created in the constructor.
     */
    @Override
    public void init() {}
}

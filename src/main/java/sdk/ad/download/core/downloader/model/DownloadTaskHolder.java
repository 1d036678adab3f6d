/*
 * Holds the state of one download task: collaborators such as the dispatcher, queue, file saver
 * and DownloadInfo, plus the listeners attached to it. Listener groups are stored per request id
 * in one SparseArray for each of the MAIN, SUB and NOTIFICATION channels. taskListeners keeps the
 * latest group per channel, and taskTypeByRequestId maps request ids back to channels. The put
 * methods fill these structures, removeListener unwinds them by channel or by id, and
 * notifyListeners passes the stored groups to DownloadSettings with the current status.
 */
package sdk.ad.download.core.downloader.model;

import sdk.ad.download.core.event.CoroutineKt;
import sdk.ad.download.core.downloader.constants.DownloadChannel;
import sdk.ad.download.core.downloader.depend.ChunkRecord;
import sdk.ad.download.core.downloader.depend.DownloadTask;
import sdk.ad.download.core.downloader.depend.FileSaver;
import sdk.ad.download.core.downloader.depend.ListenerEntry;
import sdk.ad.download.core.downloader.depend.ListenerGroup;
import sdk.ad.download.core.downloader.depend.StatusListener;
import sdk.ad.download.core.downloader.depend.TaskEventListener;
import sdk.ad.download.core.downloader.depend.TaskMonitor;
import sdk.ad.download.core.downloader.depend.TaskNotifier;
import sdk.ad.download.core.downloader.depend.TaskQueue;
import sdk.ad.download.core.downloader.logger.Logger;
import sdk.ad.download.core.downloader.thread.Dispatcher;
import sdk.ad.download.core.downloader.impl.AsyncHandleStatus;
import sdk.ad.download.core.downloader.impl.ChunkManager;
import app.download.worker.DownloadSettings;

import android.util.SparseArray;

import com.ss.android.socialbase.downloader.exception.BaseException;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DownloadTaskHolder {
    public AsyncHandleStatus taskCallback;

    public ChunkRecord retryPolicy;

    public DownloadTask requestHandler;

    public Dispatcher dispatcher;

    public TaskQueue queue;

    public FileSaver fileSaver;

    public TaskMonitor monitor;

    public StatusListener statusListener;

    public ChunkManager chunkManager;

    public DownloadInfo downloadInfo;

    public TaskNotifier taskNotifier;

    public int retryCount;

    public boolean paused = false;

    /**
     * Entries here are deduplicated by addListener, and every access in this class locks the list
     * itself.
     */
    public final List<ListenerEntry> listeners = new ArrayList<>();

    public TaskEventListener callback;

    /**
     * Holds one group per channel: each registration overwrites the previous group for that
     * channel, while the per-channel SparseArrays keep every id.
     */
    public final Map<DownloadChannel, ListenerGroup> taskListeners = new ConcurrentHashMap<>();

    public ListenerGroup getTaskListener(DownloadChannel downloadTaskType) {
        return taskListeners.get(downloadTaskType);
    }

    public  boolean notifyEnabled = true;

    public DownloadInfo.OooO0O0 extraInfo = new DownloadInfo.OooO0O0();

    /**
     * ID到监听器类型的映射
     */
    public final SparseArray<DownloadChannel> taskTypeByRequestId = new SparseArray<>();


    /**
     * Per-channel stores keyed by request id; getListenerArray picks one of these three, and other
     * channels have no store.
     */
    public final SparseArray<ListenerGroup> mainListeners = new SparseArray<>();

    public final SparseArray<ListenerGroup> subListeners = new SparseArray<>();

    public final SparseArray<ListenerGroup> notificationListeners = new SparseArray<>();



    /**
     * Copies every entry of source into target by key, overwriting matching keys and leaving
     * target's other keys in place. It does nothing if either array is null and takes no lock.
     */
    public final void copyListeners(SparseArray source, SparseArray target) {
        if (source == null || target == null) return;

        int size = source.size();


        for (int i = 0; i < size; i++) {

            int key = source.keyAt(i);
            target.put(key, source.get(key));
        }
    }

    /**
     * Ignores null and entries already present (contains uses equals), and returns this so calls
     * can be chained.
     */
    public DownloadTaskHolder addListener(ListenerEntry listener) {
        synchronized (listeners) {
            if (listener != null && !listeners.contains(listener)) {
                listeners.add(listener);
            }
            return this;
        }
    }



    /**
     * With the flag set, the group becomes the channel's current group and id is mapped to the
     * channel. The group is then stored under id in that channel's array. For a channel with no
     * array, those maps may still change but nothing is stored. A null group changes nothing.
     */
    public void putListener(int id, ListenerGroup listenerGroup, DownloadChannel downloadChannel,boolean changeTaskTypeAndRequestId) {
        if (listenerGroup == null) return;
        if (changeTaskTypeAndRequestId && taskListeners != null) {
            taskListeners.put(downloadChannel, listenerGroup);
            synchronized (taskTypeByRequestId) {
                taskTypeByRequestId.put(id, downloadChannel);
            }
        }
        SparseArray<ListenerGroup> taskToSave = getListenerArray(downloadChannel);

        if (taskToSave == null) return;
        synchronized (taskToSave) {
            taskToSave.put(id, listenerGroup);
        }
    }


    /**
     * Handles a second request for a task that is already downloading. It sets the flag on
     * downloadInfo, registers the stored MAIN and SUB groups again through notifyListeners, then
     * reports failure code 1003 through taskNotifier.
     */
    public void addListenerToExistingTask() {
        Logger.d("DownloadTask", "same task just tryDownloading, so add listener in last task instead of tryDownload");
        if (downloadInfo != null && !downloadInfo.o000000O) {
            downloadInfo.o000000O = true;
        }

        notifyListeners(DownloadChannel.MAIN);
        notifyListeners(DownloadChannel.SUB);
        BaseException blockException = new BaseException(1003, "has another same task, add Listener to old task");
        CoroutineKt.notifyFailed(taskNotifier,downloadInfo,blockException,0);
    }



    /**
     * Clears target and then copies only the non-null values from updates, so target ends up
     * holding exactly those entries. Both arrays must be non-null, and no lock is taken.
     */
    public final void replaceWithNonNull(SparseArray<ListenerGroup> target, SparseArray<ListenerGroup> updates) {


        target.clear();

        for (int i = 0; i < updates.size(); i++) {
            int requestId = updates.keyAt(i);
            ListenerGroup value = updates.get(requestId);
            if (value == null) continue;

            target.put(requestId, value);

        }
    }



    /**
     * Matches putListener with the flag set, for MAIN. Each lock is released before the next is
     * taken, so the three structures are not updated as one step.
     */
    public DownloadTaskHolder putMainListener(int id, ListenerGroup listenerGroup) {
        if (listenerGroup != null) {
            synchronized (mainListeners) {
                mainListeners.put(id, listenerGroup);
            }
            taskListeners.put(DownloadChannel.MAIN, listenerGroup);
            synchronized (taskTypeByRequestId) {
                taskTypeByRequestId.put(id, DownloadChannel.MAIN);
            }
        }
        return this;
    }


    public DownloadTaskHolder putNotificationListener(int id, ListenerGroup listenerGroup) {
        if (listenerGroup != null) {
            synchronized (notificationListeners) {
                notificationListeners.put(id, listenerGroup);
            }
            taskListeners.put(DownloadChannel.NOTIFICATION, listenerGroup);
            synchronized (taskTypeByRequestId) {
                taskTypeByRequestId.put(id, DownloadChannel.NOTIFICATION);
            }
        }
        return this;
    }

    /**
     * Removes from listeners each key found in updates, ignoring the values. For example,
     * listeners {1,2,3} with updates {2,5} leaves {1,3}.
     */
    public final void removeListenersOf(SparseArray listeners, SparseArray updates) {
        if (listeners == null || updates == null) return;


        int size = updates.size();
        for (int i = 0; i < size; i++) {
            int id = updates.keyAt(i);
            listeners.remove(id);
        }
    }

    public DownloadTaskHolder putSubListener(int id, ListenerGroup listenerGroup) {
        if (listenerGroup != null) {
            synchronized (subListeners) {
                subListeners.put(id, listenerGroup);
            }
            taskListeners.put(DownloadChannel.SUB, listenerGroup);
            synchronized (taskTypeByRequestId) {
                taskTypeByRequestId.put(id, DownloadChannel.SUB);
            }
        }
        return this;
    }

    /**
     * With the flag set, the channel's currently registered group replaces the argument and is
     * dropped from taskListeners. Its first slot in the array, found by == through indexOfValue,
     * is then removed, and taskTypeByRequestId is left unchanged. Without the flag, id is removed
     * from the array. If id maps to a channel that still has a current group, that group and the
     * id mapping are dropped.
     */
    public void removeListener(int id, ListenerGroup listenerGroup, DownloadChannel downloadTaskType, boolean changeTaskTypeAndRequestId) {
        SparseArray<ListenerGroup> taskToSave = getListenerArray(downloadTaskType);


        // For a channel without an array, only its taskListeners entry can be dropped.
        if (taskToSave == null) {
            if (changeTaskTypeAndRequestId) {
                if (taskListeners.containsKey(downloadTaskType)) {
                    taskListeners.remove(downloadTaskType);
                }
            }

            return;
        }

        synchronized (taskToSave) {

            if (changeTaskTypeAndRequestId) {
                // 按类型移除时，以当前登记的该类型监听器为准
                if (taskListeners.containsKey(downloadTaskType)) {
                    listenerGroup = taskListeners.get(downloadTaskType);
                    taskListeners.remove(downloadTaskType);
                }

                if (listenerGroup != null) {
                    int index = taskToSave.indexOfValue(listenerGroup);

                    if (index < 0 || index >= taskToSave.size())
                        return;
                    taskToSave.removeAt(index);
                }
            } else {
                taskToSave.remove(id);
                synchronized (taskTypeByRequestId) {
                    DownloadChannel type = taskTypeByRequestId.get(id);
                    if (type != null) {
                        if (taskListeners.containsKey(type)) {
                            taskListeners.remove(type);
                            taskTypeByRequestId.remove(id);
                        }
                    }
                }

            }
        }
    }


    /**
     * Holds the array's lock while calling DownloadSettings.addListener for each non-null group.
     * It reads the status again for each call and passes false as the last argument. The channel
     * must be one that getListenerArray maps to an array.
     */
    public final void notifyListeners(DownloadChannel downloadTaskType) {

        SparseArray<ListenerGroup> updates = getListenerArray(downloadTaskType);

        synchronized (updates) {
            for (int i = 0; i < updates.size(); i++) {
                {
                    ListenerGroup listener = updates.get(updates.keyAt(i));
                    if (listener != null) {
                        DownloadSettings.getInstance().addListener(
                                getDownloadStatus(),
                                listener,
                                downloadTaskType,
                                false
                                        );
                    }
                }
            }
        }
    }

    /**
     * Returns 0 when no DownloadInfo is attached; otherwise the value comes from downloadInfo.
     */
    public int getDownloadStatus() {
        if (downloadInfo == null) {
            return 0;
        }
        return downloadInfo.Oooo00O();
    }

    /**
     * Returns null for any channel other than MAIN, SUB and NOTIFICATION; putListener and
     * removeListener check for this.
     */
    public SparseArray<ListenerGroup> getListenerArray(DownloadChannel downloadTaskType) {
        SparseArray<ListenerGroup> taskToSave = null;
        if (downloadTaskType == DownloadChannel.MAIN) {
            taskToSave = mainListeners;
        } else if (downloadTaskType == DownloadChannel.SUB) {
            taskToSave = subListeners;
        } else if (downloadTaskType == DownloadChannel.NOTIFICATION) {
            taskToSave = notificationListeners;
        }
        return taskToSave;
    }


}

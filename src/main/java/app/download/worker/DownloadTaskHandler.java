/*
 * Tracks one download task and fans its state changes out to listeners, the store and the task
 * manager. Each lifecycle entry point (start, pause, resume, cancel, retry, error, file info,
 * completion) updates the shared DownloadInfo, writes to the data store, then calls
 * dispatchStatus. dispatchStatus rewrites some status values, resets retry sub-states, notifies
 * the SUB callbacks, and then either posts a message on mainHandler or calls the task manager. On
 * completion, the temp file is checked and renamed to the target; only one save per task runs at a
 * time, and later callers queue their callbacks. Interceptors run before a completed status is
 * dispatched.
 */
package app.download.worker;

import app.download.callback.DownloadCallback;
import app.download.callback.DownloadInterceptor;
import app.download.callback.SaveFileCallback;
import app.download.callback.TaskNotifier;
import app.download.constant.AsyncHandleStatus;
import app.download.constant.ByteRetryStatus;
import app.download.constant.DelayRetryStatus;
import app.download.constant.DownloadChannel;
import app.download.listener.TaskListenerHolder;
import app.download.log.Logger;
import app.download.manager.DownloadScheduler;
import app.download.ipc2.DownloadTaskManager;
import app.download.setting.ConfigManager;
import download.ipc.proxy.DownloadUtils;
import app.event.CoroutineKt;
import app.text.DownloadLogger;
import app.verify.Md5Checker;

import android.content.Context;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteFullException;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import com.ss.android.socialbase.downloader.exception.BaseException;
import com.ss.android.socialbase.downloader.exception.e;
import com.ss.android.socialbase.downloader.exception.f;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 下载任务生命周期管理器
 * <p>
 * 单个下载任务的状态追踪与回调分发中心。负责任务开始、暂停、恢复、取消、完成、错误处理等全生命周期事件的统一管理，
 * 包括数据库状态持久化、通知分发、文件保存和拦截器执行。
 *
 * @Description: 下载任务生命周期管理，统一状态流转和回调分发
 */
public class DownloadTaskHandler {
    /**
     * Tag passed to both Log.d and Logger.d throughout this class.
     */
    public static final String TAG = "o0OOO0o";
    /**
     * Source of downloadInfo and the three callback arrays. initFromHolder re-reads them from
     * here, so changes made to the holder become visible on the next dispatchStatus.
     */
    public TaskListenerHolder downloadTask;
    public final Handler mainHandler;
    /**
     * This field and the callback fields below are copied from the holder by initFromHolder, in
     * the constructor and again at the start of each dispatchStatus.
     */
    public DownloadInfo downloadInfo;
    public SparseArray<DownloadCallback> subCallbacks;
    public SparseArray<DownloadCallback> mainCallbacks;
    public SparseArray<DownloadCallback> notificationCallbacks;
    public TaskNotifier fileSaveListener;
    /**
     * Fetched once from AppContext and then used by every persistence step below.
     */
    public final DownloadDataStore downloadDao;
    /**
     * Set only by onFileInfo, from the total size and the holder's thread count.
     */
    public long chunkSize;
    /**
     * Set only by onFileInfo, with a floor of 1000.
     */
    public int progressIntervalMs;
    /**
     * Becomes true only at the end of onFileInfo, after chunkSize and progressIntervalMs are
     * filled in.
     */
    public boolean started = false;
    public volatile long lastUpdateTime = 0;
    /**
     * Set back to zero by onRetry.
     */
    public final AtomicLong retryCounter = new AtomicLong();
    public boolean pausedFlag = false;
    /**
     * Read once at construction and fixed afterwards. It chooses the order of persisting, renaming
     * and dispatching in onTargetFileExist and onCompleteForFileExist.
     */
    public final boolean fixFileExistUpdateError;

    /**
     * initFromHolder only reads the holder, so it can run before mainHandler and downloadDao are
     * assigned.
     */
    public DownloadTaskHandler(TaskListenerHolder listenerHolder, Handler mainHandler) {
        downloadTask = listenerHolder;
        initFromHolder();
        this.mainHandler = mainHandler;
        this.downloadDao = AppContext.getDataStore();

        // With no DownloadInfo on the holder, the config is not consulted and the flag stays
        // false.
        if (listenerHolder.downloadInfo != null) {
            fixFileExistUpdateError = ConfigManager.getConfig(listenerHolder.downloadInfo.Oooo00O())
                    .getBoolean("fix_start_with_file_exist_update_error", false);
        } else {
            fixFileExistUpdateError = false;
        }
    }

    /**
     * The status is set to -7 before the row is deleted. A failed delete is only printed, and the
     * -7 dispatch still happens.
     */
    public void cancel() {
        downloadInfo.o0OO00O(-7);
        try {
            downloadDao.delete(downloadInfo.Oooo00O());
        } catch (SQLiteException e) {
            e.printStackTrace();
        }
        dispatchStatus(-7, null, true);
    }

    /**
     * Returns without any change when OooOOOO() is true. Otherwise the status becomes 1 and a
     * DownloadStartRunnable is queued; if there is no executor, the status stays 1 and nothing
     * runs.
     */
    public void start() {
        if (downloadInfo.OooOOOO()) {
            return;
        }

        downloadInfo.o0OO00O(1);
        Executor executor = AppContext.getExecutor();
        if (executor != null) {
            executor.execute(new DownloadStartRunnable(this));
        }
    }

    /**
     * Central fan-out. The order is: drop check, refresh from the holder, flag resets, report,
     * store the status (with remapping), retry sub-state updates, SUB callbacks, then either a
     * handler message or a task manager call.
     */
    public final void dispatchStatus(int status, BaseException error, boolean sendToTaskManager) {
        // Read before the status is overwritten. It is used both for the drop check and for the
        // sub-state updates further down.
        int previousStatus = downloadInfo.Oooo0oO();
        // A 4 that arrives after -3 is discarded completely: no report, no listener call and no
        // status change.
        if (previousStatus == -3 && status == 4) {
            return;
        }

        initFromHolder();

        // 处理状态重置
        if (status != 4) {
            // All seven listed statuses clear o00000O0. Only -3, -1 and -4 also call o00000().
            boolean needResetFlag = (status == -3) || (status == -1) || (status == -4) || (status == -2) || (status == 5) || (status == 7) || (status == 8);
            if (needResetFlag) {
                downloadInfo.o00000O0(false);
                if ((status == -3) || (status == -1) || (status == -4)) {
                    downloadInfo.o00000();
                }
            }
        }

        // 上报状态
        if (!downloadInfo.o000000O) {
            CoroutineKt.reportStatus(downloadTask, error, status);
        }

        // 更新任务状态
        if (status == 6) {
            downloadInfo.o0OO00O(2);
        } else if (status == -6) {
            downloadInfo.o0OO00O(-3);
        } else {
            downloadInfo.o0OO00O(status);
        }

        // 状态重置处理
        if (previousStatus == -3 || previousStatus == -1) {
            if (downloadInfo.Oooo0OO == DelayRetryStatus.DELAY_RETRY_DOWNLOADING) {
                downloadInfo.Oooo0OO = DelayRetryStatus.DELAY_RETRY_DOWNLOADED;
            }
            if (downloadInfo.Oooo0o == AsyncHandleStatus.ASYNC_HANDLE_DOWNLOADING) {
                downloadInfo.Oooo0o = AsyncHandleStatus.ASYNC_HANDLE_DOWNLOADED;
            }
            if (downloadInfo.o0ooOO0 == ByteRetryStatus.BYTE_INVALID_RETRY_STATUS_DOWNLOADING) {
                downloadInfo.o0ooOO0 = ByteRetryStatus.BYTE_INVALID_RETRY_STATUS_DOWNLOADED;
            }
        }

        // 通知子监听器
        CoroutineKt.notifyListeners(status, subCallbacks, true, downloadInfo, error);

        // For -4, only the SUB callbacks hear about the change; neither the handler nor the task
        // manager is told.
        if (status == -4) {
            return;
        }

        // 通过Handler分发消息
        if (sendToTaskManager && mainHandler != null) {
            if (mainCallbacks != null && mainCallbacks.size() > 0) {
                mainHandler.obtainMessage(status, downloadInfo.Oooo00O(), downloadTask.retryCount, error).sendToTarget();
                return;
            }
            if (notificationCallbacks != null && notificationCallbacks.size() > 0
                    && (downloadInfo.OooOOO() || downloadInfo.OoooOoo())) {
                mainHandler.obtainMessage(status, downloadInfo.Oooo00O(), downloadTask.retryCount, error).sendToTarget();
                return;
            }
        }

        // 通知任务管理器
        DownloadTaskManager taskManager = AppContext.getTaskManager();
        if (taskManager != null) {
            taskManager.onTaskStatus(downloadInfo.Oooo00O(), downloadTask.retryCount, status);
        }
    }

    /**
     * The size and MIME type are always overwritten. The path is only filled in when the info has
     * no name yet, so an existing target name is kept.
     */
    public void onFileInfo(long totalSize, String mimeType, String filePath) {
        downloadInfo.OooooOO = totalSize;
        downloadInfo.Oooo0 = mimeType;
        if (!TextUtils.isEmpty(filePath) && TextUtils.isEmpty(downloadInfo.OooO0o_3)) {
            downloadInfo.OooO0o_3 = filePath;
        }

        // A store failure is printed and then ignored; status 3 is still dispatched.
        try {
            downloadDao.updateFileInfo(downloadInfo.Oooo00O(), totalSize, mimeType, filePath);
        } catch (Exception e) {
            e.printStackTrace();
        }

        dispatchStatus(3, null, true);

        // This uses integer division over the thread count plus one. For example, a total of
        // 10,100,000 with OooOo0 at 0 becomes 100 threads, giving 10,100,000/101 = 100,000. A
        // total of 50 gives 0, so the fallback is 1 MiB; a negative or unknown size also falls
        // back.
        int threadCount = downloadInfo.OooOo0 > 0 ? downloadInfo.OooOo0 : 100;
        chunkSize = totalSize / (threadCount + 1);
        if (chunkSize <= 0) {
            chunkSize = 1024 * 1024;
        }

        // For example, a configured 200 becomes 1000.
        progressIntervalMs = downloadInfo.OooOo0O;
        if (progressIntervalMs < 1000) {
            progressIntervalMs = 1000;
        }

        started = true;
        // 触发调度器调度
        DownloadScheduler.getInstance().schedule(5, false);
    }

    /**
     * Clears Oooooo0, persists or drops the row, may swap the error for a connectivity code,
     * stores it on the info, dispatches -1 or -2, and optionally schedules a retry.
     */
    public void handleError(BaseException error) {
        downloadInfo.Oooooo0 = false;
        // The stack trace of a new Throwable records the caller's path, not the error's own trace.
        Log.d(TAG, "handleError::" + error + " \r\n" + Log.getStackTraceString(new Throwable()));

        // When the database is full, the byte count is not written and the row is removed. In the
        // other branch, a failed byte write also falls back to removing the row.
        if (error != null && error.getCause() != null && error.getCause() instanceof SQLiteFullException) {
            try {
                downloadDao.removeTask(downloadInfo.Oooo00O());
            } catch (SQLiteException e) {
                e.printStackTrace();
            }
        } else {
            try {
                downloadDao.updateCurBytes(downloadInfo.Oooo00O(), downloadInfo.OooOo());
            } catch (SQLiteException e) {
                try {
                    downloadDao.removeTask(downloadInfo.Oooo00O());
                } catch (SQLiteException e2) {
                    e2.printStackTrace();
                }
            }
        }

        // 网络检测
        int checkNetEnable = ConfigManager.getConfig(downloadInfo.Oooo00O())
                .getInt("download_failed_check_net", 1);
        if (checkNetEnable == 1 && DownloadUtils.isNetworkException(error)) {
            Context context = AppContext.getContext();
            if (context != null && !DownloadUtils.isNetworkAvailable(context)) {
                int statusCode = downloadInfo.OooOO0O ? 1013 : 1049;
                error = new BaseException(statusCode, error.OooO0o);
            }
        }

        // The error stored here is the possibly replaced one, and it is also the one that gets
        // dispatched.
        downloadInfo.o00000O = error;
        int statusFlag = (error instanceof e) ? -2 : -1;
        dispatchStatus(statusFlag, error, true);

        // retry_schedule defaults to 0, so scheduleRetry runs only when the config enables it.
        int retrySchedule = ConfigManager.getConfig(downloadInfo.Oooo00O())
                .getInt("retry_schedule", 0);
        if (retrySchedule > 0) {
            DownloadScheduler.getInstance().scheduleRetry(downloadInfo);
        }
    }

    /**
     * Any BaseException from runInterceptors stops the remaining steps. With the flag set, the row
     * is written last, so it holds the new name, the interceptor changes and OoooOOo. Without the
     * flag, the row is written before the rename.
     */
    public void onTargetFileExist(String existingFileName) throws BaseException {
        Logger.d(TAG, DownloadLogger.buildMessage("onCompleteForFileExist existTargetFileName is ",
                existingFileName, " but curName is ").append(downloadInfo.OooO0o_3).toString());

        if (fixFileExistUpdateError) {
            DownloadUtils.updateTargetName(downloadInfo, existingFileName);
            runInterceptors();
            downloadInfo.OoooOOo = true;
            dispatchStatus(-3, null, true);
            downloadDao.update(downloadInfo);
        } else {
            downloadDao.update(downloadInfo);
            DownloadUtils.updateTargetName(downloadInfo, existingFileName);
            downloadInfo.OoooOOo = true;
            runInterceptors();
            dispatchStatus(-3, null, true);
        }
    }

    /**
     * Both 5 and 7 are in dispatchStatus's reset list, so o00000O0 is cleared. The stored current
     * bytes are reset before listeners hear of the retry.
     */
    public void onRetry(BaseException error, boolean byteRetry) {
        downloadInfo.Oooooo0 = false;
        retryCounter.set(0);
        downloadDao.resetCurBytes(downloadInfo.Oooo00O());
        dispatchStatus(byteRetry ? 7 : 5, error, true);
    }

    /**
     * When OooOOOO() is true, only the retry sub-states move from waiting or restart to
     * downloading, and nothing is dispatched. Otherwise the store is updated, and 6 (which is
     * stored as 2) may be dispatched before 2.
     */
    public void resume() {
        if (downloadInfo.OooOOOO()) {
            int status = downloadInfo.Oooo0oO();
            // For example, a current status of 7 or a delay state of WAITING both move the delay
            // state to DOWNLOADING.
            if (status == 7 || downloadInfo.Oooo0OO == DelayRetryStatus.DELAY_RETRY_WAITING) {
                downloadInfo.Oooo0OO = DelayRetryStatus.DELAY_RETRY_DOWNLOADING;
            }
            if ((status == 8) || downloadInfo.Oooo0o == AsyncHandleStatus.ASYNC_HANDLE_WAITING ||
                    downloadInfo.Oooo0o == AsyncHandleStatus.ASYNC_HANDLE_RESTART) {
                downloadInfo.Oooo0o = AsyncHandleStatus.ASYNC_HANDLE_DOWNLOADING;
            }
            if (downloadInfo.o0ooOO0 == ByteRetryStatus.BYTE_INVALID_RETRY_STATUS_RESTART) {
                downloadInfo.o0ooOO0 = ByteRetryStatus.BYTE_INVALID_RETRY_STATUS_DOWNLOADING;
            }
            return;
        }

        downloadDao.markResumed(downloadInfo.Oooo00O());
        if (downloadInfo.Ooooooo()) {
            dispatchStatus(6, null, true);
        }
        dispatchStatus(2, null, true);
    }

    /**
     * As with cancel, the status is set locally first, and a failed byte write does not prevent
     * the -2 dispatch.
     */
    public void pause() {
        downloadInfo.o0OO00O(-2);
        try {
            downloadDao.updateBytesOnPause(downloadInfo.Oooo00O(), downloadInfo.OooOo());
        } catch (SQLiteException e) {
            e.printStackTrace();
        }
        dispatchStatus(-2, null, true);
    }

    /**
     * 下载完成处理
     * <p>
     * 校验文件完整性后触发文件保存流程，保存成功后执行拦截器并通知状态变更。
     */
    public void onCompleted() {
        downloadInfo.Oooooo0 = false;

        // 大小校验
        if (downloadInfo.OooOo() != downloadInfo.OooooOO) {
            Logger.d(TAG, downloadInfo.OooOoo());
            handleError(new f(1027, DownloadLogger.newMessage("current bytes is not equals to total bytes, bytes changed with process : ")
                    .append(downloadInfo.o0ooOO0).toString()));
            return;
        }

        // 已下载量校验
        if (downloadInfo.OooOo() <= 0) {
            Logger.d(TAG, downloadInfo.OooOoo());
            handleError(new f(1026, DownloadLogger.newMessage("curBytes is 0, bytes changed with process : ")
                    .append(downloadInfo.o0ooOO0).toString()));
            return;
        }

        // 总大小校验
        if (downloadInfo.OooooOO <= 0) {
            Logger.d(TAG, downloadInfo.OooOoo());
            handleError(new f(1044, DownloadLogger.newMessage("TotalBytes is 0, bytes changed with process : ")
                    .append(downloadInfo.o0ooOO0).toString()));
            return;
        }

        Logger.d(TAG, DownloadLogger.newMessage("").append(downloadInfo.OooO0o_3)
                .append(" onCompleted start save file as target name").toString());

        // Used only to report a failed delete of a mismatched target (1038) when no temp file
        // exists.
        TaskNotifier taskNotifier;
        if (downloadTask != null) {
            taskNotifier = downloadTask.taskNotifier;
        } else {
            taskNotifier = fileSaveListener;
        }

        // 构建文件保存回调
        final DownloadInfo saveInfo = downloadInfo;
        // onFailed routes every failure through handleError. In onSuccess, a failing interceptor
        // also goes to handleError and skips the completion dispatch and the store writes. Any
        // other throwable becomes 1008.
        final SaveFileCallback saveCallback = new SaveFileCallback() {
            @Override
            public void onFailed(BaseException error) {
                Logger.d(TAG, DownloadLogger.newMessage("saveFileAsTargetName onFailed : ")
                        .append(error != null ? error.OooO0o : "").toString());
                handleError(error);
            }

            @Override
            public void onSuccess() {
                try {
                    Logger.d(TAG, "saveFileAsTargetName onSuccess");
                    try {
                        runInterceptors();
                    } catch (BaseException e) {
                        handleError(e);
                        return;
                    }
                    // Both flags are cleared before the -3 dispatch and before the store marks the
                    // task completed and finished.
                    downloadInfo.Oooooo = false;
                    downloadInfo.OoooOOo = false;
                    dispatchStatus(-3, null, true);
                    downloadDao.updateTotalBytes(downloadInfo.Oooo00O(), downloadInfo.OooooOO);
                    downloadDao.markCompleted(downloadInfo.Oooo00O());
                    downloadDao.markFinished(downloadInfo.Oooo00O());
                } catch (Throwable error) {
                    handleError(new BaseException(1008, DownloadUtils.formatError(error, "onCompleted")));
                }
            }
        };

        String logTag = DownloadUtils.TAG;
        Logger.d(logTag, DownloadLogger.newMessage("saveFileAsTargetName targetName is ")
                .append(saveInfo.Oooo0oo()).toString());

        try {
            boolean isSaving = false;

            // 并发保存去重: 同一任务只有一个保存线程
            synchronized (DownloadUtils.saveTempFileStatusMap) {
                // The lookup and the put happen under one lock keyed by Oooo00O(), so only one
                // caller can claim the save. Later callers add their callback to a list that is
                // created on first use and return.
                Object savingFlag = DownloadUtils.saveTempFileStatusMap.get(saveInfo.Oooo00O());
                if (savingFlag == Boolean.TRUE) {
                    Logger.d(logTag, "has another same task is saving temp file");
                    List<SaveFileCallback> callbackList = DownloadUtils.saveTempFileCallbacks.get(saveInfo.Oooo00O());
                    if (callbackList == null) {
                        callbackList = new ArrayList<>();
                        DownloadUtils.saveTempFileCallbacks.put(saveInfo.Oooo00O(), callbackList);
                    }
                    callbackList.add(saveCallback);
                    return;
                } else {
                    Logger.d(logTag, "saveTempFileStatusMap put id:" + saveInfo.Oooo00O());
                    DownloadUtils.saveTempFileStatusMap.put(saveInfo.Oooo00O(), Boolean.TRUE);
                }
            }

            // The temp file is built from OoooO0()/OoooO00() and the target from OooO/OooO0o_3.
            // canDeleteDir controls both deleting a mismatched target and cleaning the temp file.
            File tempFile = new File(saveInfo.OoooO0(), saveInfo.OoooO00());
            File targetFile = new File(saveInfo.OooO, saveInfo.OooO0o_3);
            boolean canDeleteDir = DownloadUtils.canDeleteDir(saveInfo.OooO);

            // 检查目标文件是否已存在
            if (targetFile.exists()) {
                Logger.d(logTag, "targetFile exist");
                int md5Status = Md5Checker.checkMd5(saveInfo.OooOoo, targetFile);
                if (DownloadUtils.isMd5Valid(md5Status)) {
                    // 目标文件已存在且MD5一致，无需保存
                    Logger.d(logTag, "tempFile not exist , targetFile exists and md5 check valid");
                    saveInfo.o00o0O("ttmd5_check_status", md5Status);
                    saveCallback.onSuccess();
                    DownloadUtils.onSaveResult(saveInfo.Oooo00O(), true, null);
                    return;
                }
                if (!tempFile.exists()) {
                    BaseException error = new BaseException(1005,
                            String.format("Can't save the temp downloaded file(%s/%s) to the target file(%s/%s) because tempFile is not exist and target file is exist but md5 verify invalid :%s",
                                    saveInfo.OoooO0(), saveInfo.OoooO00(), saveInfo.OooO, saveInfo.OooO0o_3,
                                    DownloadUtils.getMd5CheckStatusText(md5Status)));
                    saveCallback.onFailed(error);
                    DownloadUtils.onSaveResult(saveInfo.Oooo00O(), false, error);
                    isSaving = false;
                } else {
                    isSaving = true;
                }

                // 删除已存在的不一致目标文件
                if (canDeleteDir && !targetFile.delete()) {
                    if (!isSaving) {
                        if (taskNotifier != null) {
                            BaseException deleteError = new BaseException(1038,
                                    "tempFile is not exist and target file is exist but md5 verify invalid, delete target file failed");
                            CoroutineKt.reportError(taskNotifier, saveInfo, deleteError, saveInfo.Oooo0oO());
                        }
                    } else {
                        BaseException error = new BaseException(1037,
                                "delete targetPath file existed with md5 check invalid status:" + DownloadUtils.getMd5CheckStatusText(md5Status));
                        saveCallback.onFailed(error);
                        DownloadUtils.onSaveResult(saveInfo.Oooo00O(), false, error);
                        isSaving = false;
                    }
                }
            } else {
                // With no target on disk, a temp file is required; without one the save fails with
                // 1005.
                if (tempFile.exists()) {
                    isSaving = true;
                } else {
                    BaseException error = new BaseException(1005,
                            String.format("Can't save the temp downloaded file(%s/%s) to the target file(%s/%s) because tempFile is not exist",
                                    saveInfo.OoooO0(), saveInfo.OoooO00(), saveInfo.OooO, saveInfo.OooO0o_3));
                    saveCallback.onFailed(error);
                    DownloadUtils.onSaveResult(saveInfo.Oooo00O(), false, error);
                    isSaving = false;
                }
            }

            if (isSaving) {
                boolean saveFailed;
                BaseException error;
                try {
                    // 校验临时文件MD5
                    int checkLevel = ConfigManager.getConfig(saveInfo.Oooo00O())
                            .getInt("download_finish_check_ttmd5", 2);

                    if (checkLevel > 0) {
                        int md5Status = Md5Checker.checkMd5(saveInfo.OooOoo, tempFile);
                        saveInfo.o00o0O("ttmd5_check_status", md5Status);
                        if ((checkLevel >= 2) && !DownloadUtils.isMd5Valid(md5Status)) {
                            BaseException md5Error = new BaseException(1034,
                                    DownloadUtils.getMd5CheckStatusText(md5Status));
                            saveCallback.onFailed(md5Error);
                            DownloadUtils.onSaveResult(saveInfo.Oooo00O(), false, md5Error);
                            DownloadUtils.cleanTempFile(saveInfo, canDeleteDir);
                            return;
                        }
                    }

                    // A false return from renameFile, with no exception, leads to the generic 1038
                    // error built below.
                    saveFailed = !DownloadUtils.renameFile(tempFile, targetFile);
                    error = null;
                } catch (BaseException e) {
                    error = e;
                    saveFailed = ConfigManager.getConfig(saveInfo.Oooo00O())
                            .getBoolean("fix_file_rename_failed", false);
                }

                if (saveFailed) {
                    // A null error means renameFile returned false, so a 1038 error naming both
                    // paths is built.
                    if (error == null) {
                        error = new BaseException(1038,
                                String.format("Can't save the temp downloaded file(%s/%s) to the target file(%s/%s)",
                                        saveInfo.OoooO0(), saveInfo.OoooO00(), saveInfo.OooO, saveInfo.OooO0o_3));
                    }
                    saveCallback.onFailed(error);
                    DownloadUtils.onSaveResult(saveInfo.Oooo00O(), false, error);
                } else {
                    saveCallback.onSuccess();
                    DownloadUtils.onSaveResult(saveInfo.Oooo00O(), true, null);
                }
            }
        } catch (Throwable error) {
            // Any unexpected throwable during the save is turned into a 1038 failure through the
            // same callback, and the save result releases the saving flag and the waiting callbacks.
            Logger.d(DownloadUtils.TAG,
                    DownloadLogger.newMessage("saveFileAsTargetName throwable ").append(error.getMessage()).toString());
            BaseException saveError = new BaseException(1038,
                    DownloadUtils.formatError(error, "saveFileAsTargetName"));
            saveCallback.onFailed(saveError);
            DownloadUtils.onSaveResult(saveInfo.Oooo00O(), false, saveError);
        }
    }

    /**
     * Interceptors run first, so a throw stops everything after them. The two branches differ only
     * in the flag path's extra full-row update between markCompleted and markFinished.
     */
    public void onCompleteForFileExist() throws BaseException {
        if (fixFileExistUpdateError) {
            runInterceptors();
            Logger.d(TAG, "onCompleteForFileExist");
            downloadInfo.OoooOOo = true;
            dispatchStatus(-3, null, true);
            downloadDao.updateTotalBytes(downloadInfo.Oooo00O(), downloadInfo.OooooOO);
            downloadDao.markCompleted(downloadInfo.Oooo00O());
            downloadDao.update(downloadInfo);
            downloadDao.markFinished(downloadInfo.Oooo00O());
        } else {
            runInterceptors();
            Logger.d(TAG, "onCompleteForFileExist");
            downloadInfo.OoooOOo = true;
            dispatchStatus(-3, null, true);
            downloadDao.updateTotalBytes(downloadInfo.Oooo00O(), downloadInfo.OooooOO);
            downloadDao.markCompleted(downloadInfo.Oooo00O());
            downloadDao.markFinished(downloadInfo.Oooo00O());
        }
    }

    /**
     * Bypasses dispatchStatus, so there is no report, no SUB callback and no handler message; only
     * the task manager hears 8. resume later moves ASYNC_HANDLE_WAITING to DOWNLOADING.
     */
    public void onWaiting() {
        downloadInfo.o0OO00O(8);
        downloadInfo.Oooo0o = AsyncHandleStatus.ASYNC_HANDLE_WAITING;
        DownloadTaskManager taskManager = AppContext.getTaskManager();
        if (taskManager != null) {
            taskManager.onTaskStatus(downloadInfo.Oooo00O(), downloadTask.retryCount, 8);
        }
    }

    /**
     * With no interceptors, status 11 is never dispatched. Otherwise 11 is dispatched and the row
     * is saved, and each accepting interceptor runs and is saved. The first failure stops the
     * rest: a BaseException is rethrown as is, and anything else is wrapped as 1071.
     */
    public final void runInterceptors() throws BaseException {
        List<DownloadInterceptor> interceptors = downloadTask.listeners;
        if (interceptors.isEmpty()) {
            return;
        }

        DownloadInfo info = downloadInfo;
        dispatchStatus(11, null, true);
        downloadDao.update(info);

        for (DownloadInterceptor interceptor : interceptors) {
            try {
                if (interceptor.accept(info)) {
                    interceptor.run(info);
                    downloadDao.update(info);
                }
            } catch (BaseException e) {
                throw e;
            } catch (Throwable e) {
                throw new BaseException(1071, e);
            }
        }
    }

    /**
     * With a null holder this does nothing, so the previously copied values remain.
     */
    public final void initFromHolder() {
        if (downloadTask != null) {
            downloadInfo = downloadTask.downloadInfo;
            mainCallbacks = downloadTask.getCallbacks(DownloadChannel.MAIN);
            notificationCallbacks = downloadTask.getCallbacks(DownloadChannel.NOTIFICATION);
            subCallbacks = downloadTask.getCallbacks(DownloadChannel.SUB);
            fileSaveListener = downloadTask.taskNotifier;
        }
    }
}

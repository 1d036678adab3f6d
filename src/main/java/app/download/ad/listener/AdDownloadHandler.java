/*
 * Turns download-engine status changes into ad-facing callbacks and tracking events.
 * DownloadEventListener turns each engine callback into a Message with what 3 and a status code in
 * arg1, and sends it to an EventHandler. dispatchDownloadStatus sends one DownloadInfo to the
 * callbacks gathered by collectListeners, choosing a method by the status code that Oooo0oO()
 * returns. trackDownloadEvent reports the same codes to EventTracker. Both methods read adModel,
 * which setAdId loads from ModelBox, so it has to be set before them. pendingTask is created on
 * failure or reset, and cancelPendingTask reports it and clears it.
 */
package app.download.ad.listener;

import app.download.api.core.callback.DownloadCallback;
import app.download.api.core.callback.DownloadInfoCallback;
import app.download.api.core.event.DownloadEvent;
import app.download.ad.logging.AppLog2;
import app.download.ad.Messaging.EventHandler;
import app.download.ad.Messaging.JsonUtils;
import app.download.ad.listener.model.AdModel;
import app.download.ad.listener.model.ModelBox;
import app.download.ad.Tracking.EventGate;
import app.download.ad.Tracking.EventTracker;
import app.download.engine.impl.config.ConfigManager;
import app.download.engine.impl.listener.BaseDownloadListener;
import app.download.base.model.task.DownloadTaskHolder;
import app.permissions.AppLinkHandler;

import android.os.Environment;
import android.os.Message;

import com.ss.android.socialbase.downloader.exception.BaseException;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 广告下载事件处理器，处理下载状态变更和监听器分发
 */
public class AdDownloadHandler implements EventHandler.Callback {
    /**
     * 待定任务接口
     */
    public interface PendingTask {
    }
    public MonitorState callback;
    public AdModel adModel;
    /**
     * Created lazily by trackDownloadEvent for status -1 or -4 and cleared by cancelPendingTask;
     * null means there is nothing to report.
     */
    public PendingTask pendingTask;
    public boolean pending = false;
    /**
     * Key passed to ModelBox and EventTracker; setAdId sets it together with adModel.
     */
    public long adId;

    public AdDownloadHandler(MonitorState callback) {
        this.callback = callback;
    }

    /**
     * 消息回调，不做处理
     */
    @Override
    public void handleMessage(Message msg) {

    }

    /**
     * 从监听器映射中收集所有有效的回调
     */
    public static List<DownloadCallback> collectListeners(Map<Integer, Object> listenerMap) {
        // A new list is returned even for null or empty input, so callers can iterate without a
        // null check.
        ArrayList<DownloadCallback> callbacks = new ArrayList<>();
        if (listenerMap == null || listenerMap.isEmpty()) {
            return callbacks;
        }
        // Values may be callbacks held directly or through a SoftReference; a reference whose
        // target is gone or is not a DownloadCallback is dropped, and so is any other value.
        for (Object value : listenerMap.values()) {
            if (value instanceof DownloadCallback) {
                callbacks.add((DownloadCallback) value);
            } else if (value instanceof SoftReference) {
                SoftReference ref = (SoftReference) value;
                if (ref.get() instanceof DownloadCallback) {
                    callbacks.add((DownloadCallback) ref.get());
                }
            }
        }
        return callbacks;
    }

    /**
     * 设置广告ID并从ModelBox获取模型
     */
    public void setAdId(long adId) {
        this.adId = adId;
        // The model is looked up by id; an invalid one is only logged and stays in adModel.
        this.adModel = ModelBox.Holder.INSTANCE.getModel(adId);
        if (this.adModel.isNotValid()) {
            AppLog2.Holder.INSTANCE.log(true, "setAdId ModelBox notValid");
        }
    }

    /**
     * 分发下载状态到所有回调
     */
    public void dispatchDownloadStatus(DownloadInfo downloadInfo, DownloadEvent event, List<DownloadCallback> callbacks) {
        // With no callbacks nothing happens, even for a null info or event.
        if (callbacks.isEmpty()) {
            return;
        }
        // A missing info or event resets every callback instead of reporting a state.
        if (downloadInfo == null || event == null) {
            for (DownloadCallback callback : callbacks) {
                callback.onReset();
            }
            return;
        }
        // Percent is OooOo() times 100 divided by OooooOO, truncated, so 50 and 200 give 25; a
        // divisor of 0 or less leaves 0, and a negative result is raised to 0 below.
        int percent = 0;
        try {
            if (downloadInfo.OooooOO > 0) {
                percent = (int) (downloadInfo.OooOo() * 100 / downloadInfo.OooooOO);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (percent < 0) {
            percent = 0;
        }
        // The event gets the info and is annotated once, before the loop, so every callback
        // receives the same event object.
        event.setInfo(downloadInfo);
        AppLinkHandler.annotate(event);
        for (DownloadCallback callback : callbacks) {
            // Codes -4 and 0 report installed or reset, -3 installed or completed, -2 paused, -1
            // error, 1 to 8 except 6 progress, and 11 an info update; any other code, 6 included,
            // is ignored.
            switch (downloadInfo.Oooo0oO()) {
                case -4:
                case 0:
                    if (JsonUtils.isInstalledApp(adModel.downloadInfo)) {
                        // This writes to the shared event, so callbacks later in the loop also see
                        // status -3.
                        event.status = -3;
                        callback.onInstalled(event);
                        break;
                    } else {
                        callback.onReset();
                        break;
                    }
                case -3:
                    if (JsonUtils.isInstalledApp(adModel.downloadInfo)) {
                        callback.onInstalled(event);
                        break;
                    } else {
                        callback.onCompleted(event);
                        break;
                    }
                case -2:
                    callback.onPaused(event, AppLinkHandler.describeProgress(downloadInfo.Oooo00O(), percent));
                    break;
                case -1:
                    callback.onError(event);
                    break;
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 7:
                case 8:
                    callback.onProgress(event, AppLinkHandler.describeProgress(downloadInfo.Oooo00O(), percent));
                    break;
                case 11:
                    // Only a DownloadInfoCallback receives the raw info for code 11; a plain
                    // callback gets it as progress.
                    if (callback instanceof DownloadInfoCallback) {
                        ((DownloadInfoCallback) callback).onInfoUpdated(downloadInfo);
                        break;
                    } else {
                        callback.onProgress(event, AppLinkHandler.describeProgress(downloadInfo.Oooo00O(), percent));
                        break;
                    }
                default:
                    break;
            }
        }
    }

    /**
     * 上报下载事件
     */
    public void trackDownloadEvent(DownloadInfo downloadInfo, boolean isUserAction) {
        // Nothing is tracked without the model's info or the engine info, or when Oooo00O()
        // returns 0.
        if (this.adModel.downloadInfo == null || downloadInfo == null || downloadInfo.Oooo00O() == 0) {
            return;
        }
        int status = downloadInfo.Oooo0oO();
        // This chain sends status 2 to trackStatus at most once: on failure or reset, when
        // AppLinkHandler reports a deep link ready, or on a user action that pauses or finishes
        // while click_event_switch is 2.
        if (status == -1 || status == -4) {
            EventTracker.Holder.INSTANCE.trackStatus(this.adId, 2);
        } else if (AppLinkHandler.isDeepLinkReady(this.adModel.downloadInfo)) {
            EventTracker.Holder.INSTANCE.trackStatus(this.adId, 2);
        } else if (isUserAction
                // 点击事件开关为2时，暂停或完成状态也上报
                && ConfigManager.GLOBAL.getInt("click_event_switch", 0) == 2
                && (status == -2 || status == -3)) {
            EventTracker.Holder.INSTANCE.trackStatus(this.adId, 2);
        }
        // Event code 5 is sent for -3, 4 for -2 and 3 for codes 1 to 8 except 6; -1 and -4 instead
        // hand a DownloadTaskHolder to ModelBox.
        switch (status) {
            case -3:
                // When the app is installed, no completion event is sent.
                if (JsonUtils.isInstalledApp(this.adModel.downloadInfo)) {
                    AppLog2.Holder.INSTANCE.info("SUCCESSED isInstalledApp");
                    return;
                }
                EventTracker.Holder.INSTANCE.trackDownloadEvent(this.adId, 5, downloadInfo);
                // For a user action, with tracking enabled and the model's event type not yet
                // tracked for this ad, status 2 is also sent.
                if (isUserAction && EventGate.get().isTrackingEnabled()
                        && !EventGate.get().isTracked(this.adId, this.adModel.downloadInfo.getEventType())) {
                    EventTracker.Holder.INSTANCE.trackStatus(this.adId, 2);
                    return;
                }
                return;
            case -2:
                EventTracker.Holder.INSTANCE.trackDownloadEvent(this.adId, 4, downloadInfo);
                if (isUserAction && EventGate.get().isTrackingEnabled()
                        && !EventGate.get().isTracked(this.adId, this.adModel.downloadInfo.getEventType())) {
                    EventTracker.Holder.INSTANCE.trackStatus(this.adId, 2);
                    return;
                }
                return;
            case -1:
            case -4:
                // The task is created only while none exists, so repeated failures keep one task
                // until cancelPendingTask clears it.
                if (this.pendingTask == null) {
                    this.pendingTask = new PendingTaskImpl(this);
                }
                // The holder combines the model's info, event tag and extra with Oooo00O() from
                // the engine info.
                ModelBox.Holder.INSTANCE.dispatch(
                    new DownloadTaskHolder(
                        this.adModel.downloadInfo,
                        this.adModel.eventTag,
                        this.adModel.extra,
                        downloadInfo.Oooo00O()
                    )
                );
                return;
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 7:
            case 8:
                EventTracker.Holder.INSTANCE.trackDownloadEvent(this.adId, 3, downloadInfo);
                return;
            default:
                return;
        }
    }

    /**
     * 上报并清除待定任务
     */
    public void cancelPendingTask(DownloadInfo downloadInfo) {
        PendingTask task = this.pendingTask;
        if (task == null) {
            return;
        }
        PendingTaskImpl impl = (PendingTaskImpl) task;
        // Event code 2 is sent for the adId of the task's owner, then the task is cleared, so a
        // second call does nothing.
        EventTracker.Holder.INSTANCE.trackDownloadEvent(impl.owner.adId, 2, downloadInfo);
        this.pendingTask = null;
    }

    /**
     * 获取下载目录路径
     */
    public String getDownloadDir() {
        // Uses the app's external Downloads directory and returns null when none is given or it
        // still does not exist after mkdirs.
        File dir = SdkSettings.getContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir != null) {
            if (!dir.exists()) {
                dir.mkdirs();
            }
            if (dir.exists()) {
                return dir.getAbsolutePath();
            }
        }
        return null;
    }

    /**
     * 下载事件监听器实现，将下载回调转为消息发送
     */
    public static class DownloadEventListener extends BaseDownloadListener {
        public EventHandler handler;

        public DownloadEventListener(EventHandler eventHandler) {
            handler = eventHandler;
        }

        @Override
        public void onFinished(DownloadInfo downloadInfo) {
            postEvent(downloadInfo, -3);
        }

        @Override
        public void onPaused(DownloadInfo downloadInfo) {
            postEvent(downloadInfo, -2);
        }

        @Override
        public void onFailed(DownloadInfo downloadInfo, BaseException baseException) {
            // The exception is not passed on; only status -1 reaches the handler.
            postEvent(downloadInfo, -1);
        }

        @Override
        public void onStarted(DownloadInfo downloadInfo) {
            postEvent(downloadInfo, 1);
        }

        @Override
        public void onReset(DownloadInfo downloadInfo) {
            postEvent(downloadInfo, -4);
        }

        @Override
        public void onResumed(DownloadInfo downloadInfo) {
            postEvent(downloadInfo, 2);
        }

        @Override
        public void onWaiting(DownloadInfo downloadInfo) {
            postEvent(downloadInfo, 4);
        }

        /**
         * Each engine callback becomes a pooled Message with what 3, the info in obj and a status
         * code in arg1: finished -3, paused -2, failed -1, reset -4, started 1, resumed 2, waiting
         * 4, info updated 11.
         */
        public final void postEvent(DownloadInfo downloadInfo, int type) {
            Message msg = Message.obtain();
            msg.what = 3;
            msg.obj = downloadInfo;
            msg.arg1 = type;
            this.handler.sendMessage(msg);
        }

        @Override
        public void onInfoUpdated(DownloadInfo downloadInfo) {
            postEvent(downloadInfo, 11);
        }
    }
}

/*
 * Implements StatusCallback with an onStatusChanged that ignores the info, exception and status
 * code it is given.
 */
package app.download.ad.listener;

import app.download.engine.core.ServiceCallbacks.StatusCallback;

import com.ss.android.socialbase.downloader.exception.BaseException;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

/**
 * 空操作状态回调实现类
 */
public final class NoOpStatusListener implements StatusCallback {
    @Override
    public void onStatusChanged(DownloadInfo downloadInfo, BaseException baseException, int status) {

    }
}

/*
 * Reacts to download status changes: on status 1 it starts the task through ServiceLocator, copies
 * the b list read from DownloadStoreProvider.get(false) with DownloadUtils.copySegments, and
 * stores the copy through DownloadStoreProvider.get(true). On status 2 it stops the task, passing
 * true, and any other status is ignored.
 */
package app.download.ipc2;

import com.ss.android.socialbase.downloader.model.b;

import app.download.listener.DownloadListener;
import download.ipc.proxy.DownloadUtils;
import app.download.worker.AppContext;
import app.download.worker.ServiceLocator;

import java.util.List;

/**
 * 分段事件处理器
 * 
 * 根据任务状态变化调度任务，并在状态为 1 时复制分段数据
 */
public class SegmentEventHandler implements DownloadListener {
    
    public SegmentEventHandler(MultiProcessDownloadClient client) {
    }
    
    @Override
    public void onStatusChanged(int downloadId, int status) {
        if (status == 1) {
            ServiceLocator.getInstance(AppContext.getContext())
                         .startTask(downloadId);
            
            // 读取分段数据，复制后写入另一存储
            List<b> segments = DownloadStoreProvider.get(false)
                .fetchSegments(downloadId);
            // With no list for the id nothing is copied, although the task has already been
            // started.
            if (segments != null) {
                List<b> copiedSegments = DownloadUtils.copySegments(segments);
                
                DownloadStoreProvider.get(true)
                    .storeSegments(downloadId, copiedSegments);
            }
        } else if (status == 2) {
            ServiceLocator.getInstance(AppContext.getContext())
                         .stopTask(downloadId, true);
        }
    }
}

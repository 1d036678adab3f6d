/*
 * Runnable that first marks the handler's task as prepared in its data store, then calls
 * handleResult with code 1, null and true.
 */
package app.download.worker;

public class DownloadTaskRunnable implements Runnable {
    
    public final DownloadTaskHandler downloadTask;

    public DownloadTaskRunnable(DownloadTaskHandler downloadTask) {
        this.downloadTask = downloadTask;
    }

    @Override
    public void run() {
        downloadTask.dataStore.markPrepared(downloadTask.taskInfo.getTaskId());
        downloadTask.handleResult(1, null, true);
    }

}

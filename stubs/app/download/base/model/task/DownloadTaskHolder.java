package app.download.base.model.task;

/** Part of the ad SDK stand-in (its download library is not rebuilt): the ad download a Wi-Fi reservation is about. */
public class DownloadTaskHolder {
    public final long id;

    public DownloadTaskHolder(long id) {
        this.id = id;
    }
}

package app.download.core.ad.base.model;

/** Part of the ad SDK stand-in (its download library is not rebuilt): the ad whose app link is being opened. */
public class LinkContext {
    public long downloadId;
    public String openUrl;
    public String packageName;
    public String subCallbacks;
    public Object downloadTask;
}

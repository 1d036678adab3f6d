package app.download.ad.Tracking;

import app.download.base.model.task.DownloadTaskHolder;

/** Part of the ad SDK stand-in (its download library is not rebuilt): the download event tracker; it hands events to the one recorder. */
public class EventTracker {
    public static class Holder {
        public static final EventTracker INSTANCE = new EventTracker();
    }

    public void trackEvent(String category, String tag, Object extra, DownloadTaskHolder task) {
        app.download.core.lib.EventTracker.Holder.INSTANCE.events.add(tag + " " + task.id);
    }
}

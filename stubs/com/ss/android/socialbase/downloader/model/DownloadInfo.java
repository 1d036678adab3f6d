package com.ss.android.socialbase.downloader.model;

import org.json.JSONObject;

/** Part of the ad SDK stand-in (its download library is not rebuilt): a download task's state: paused for Wi-Fi or not, and its saved extras. */
public class DownloadInfo {
    public final int id;
    public final JSONObject extras = new JSONObject();
    public boolean pausedForWifi;
    public String savedExtras;

    public DownloadInfo(int id) {
        this.id = id;
    }

    public void markPausedForWifi() {
        pausedForWifi = true;
    }

    public void clearPausedForWifi() {
        pausedForWifi = false;
    }

    public void saveExtras() {
        savedExtras = extras.toString();
    }
}

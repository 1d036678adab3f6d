package app.download.core.lib.global.model;

import android.content.Intent;

/**
 * Part of the ad SDK stand-in (its download library is not rebuilt): how an app link is opened: 1 by URL, 2 try again from the download, 3 by package, 4 by
 * package with the resolved intent, 0 not at all.
 */
public class ClickResult {
    public final int action;
    public final Intent intent;

    public ClickResult(int action, Intent intent) {
        this.action = action;
        this.intent = intent;
    }
}

package com.bytedance.sdk.openadsdk;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the ad SDK (not rebuilt): its entry point. Ads load at once as inert ads and
 * nothing is fetched; what the app asks of the SDK is recorded in order.
 */
public final class TTAdSdk {
    /** What the app asked of the SDK, e.g. "load full screen video YOUR_AD_SLOT_ID". */
    public static final List<String> requests = new ArrayList<>();
    private static final TTAdManager manager = new TTAdManager();

    public static TTAdManager getAdManager() {
        return manager;
    }
}

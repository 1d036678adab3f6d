package com.bytedance.sdk.openadsdk;

import android.content.Context;

/** Part of the ad SDK stand-in: every load succeeds at once with an inert ad. */
public class TTAdNative {
    private final Context context;

    TTAdNative(Context context) {
        this.context = context;
    }

    /**
     * Unlike the SDK, which fetches later and may call onError, loads here answer inside the call
     * and never fail.
     */
    public void loadFullScreenVideoAd(AdSlot slot, FullScreenVideoAdListener listener) {
        TTAdSdk.requests.add("load full screen video " + slot.getCodeId());
        TTFullScreenVideoAd ad = new TTFullScreenVideoAd();
        listener.onFullScreenVideoAdLoad(ad);
        listener.onFullScreenVideoCached();
        listener.onFullScreenVideoCached(ad);
    }

    /**
     * The timeout is ignored, so onTimeout never fires.
     */
    public void loadSplashAd(AdSlot slot, SplashAdListener listener, int timeout) {
        TTAdSdk.requests.add("load splash " + slot.getCodeId());
        listener.onSplashAdLoad(new TTSplashAd(context));
    }

    public void loadBannerExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        TTAdSdk.requests.add("load banner " + slot.getCodeId());
        listener.onNativeExpressAdLoad(java.util.Collections.singletonList(new TTNativeExpressAd(context)));
    }

    public interface SplashAdListener {
        void onError(int code, String message);

        void onTimeout();

        void onSplashAdLoad(TTSplashAd ad);
    }

    public interface NativeExpressAdListener {
        void onError(int code, String message);

        void onNativeExpressAdLoad(java.util.List<TTNativeExpressAd> ads);
    }

    public interface FullScreenVideoAdListener {
        void onError(int code, String message);

        void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);

        void onFullScreenVideoCached();

        void onFullScreenVideoCached(TTFullScreenVideoAd ad);
    }
}

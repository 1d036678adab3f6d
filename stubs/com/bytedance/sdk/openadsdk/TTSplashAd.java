package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

/** Part of the ad SDK stand-in: an inert splash ad (a blank view) that reports shown, then over. */
public class TTSplashAd {
    private final View view;

    TTSplashAd(Context context) {
        view = new View(context);
    }

    public View getSplashView() {
        return view;
    }

    /**
     * Fires onAdShow at once and posts onAdTimeOver, unlike the SDK's listener setter.
     */
    public void setSplashInteractionListener(AdInteractionListener listener) {
        TTAdSdk.requests.add("show splash");
        listener.onAdShow(view, 0);
        new Handler(Looper.getMainLooper()).post(listener::onAdTimeOver);
    }

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }
}

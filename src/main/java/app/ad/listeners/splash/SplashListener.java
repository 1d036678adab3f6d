/*
 * Receives the result of a splash ad request for TouTiaoSplashActivity2. Errors, timeouts and a
 * successful load each set adRequestDone on the activity. Errors and timeouts close the activity
 * at once. A loaded ad replaces the content of splashContainer with the ad view, and the activity
 * closes only when the ad is skipped or its countdown ends.
 */
package app.ad.listeners.splash;

import android.util.Log;
import android.view.View;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.lorlalia.autoclicker.admanager.TouTiaoSplashActivity2;

public class SplashListener implements TTAdNative.SplashAdListener {
    public final TouTiaoSplashActivity2 activity;

    public SplashListener(TouTiaoSplashActivity2 activity) {
        this.activity = activity;
    }

    //请求广告出错时回调
    @Override
    public void onError(int code, String message) {
        Log.d("SplashActivity", message);
        activity.adRequestDone = true;
        activity.finish();
    }

    //广告请求成功时回调
    @Override
    public void onSplashAdLoad(TTSplashAd ad) {
        Log.d("SplashActivity", "开屏广告请求成功");
        activity.adRequestDone = true;
        // Once the ad has arrived, this clears every queued message and callback on the activity's
        // handler, so nothing pending there runs while the ad is on screen.
        activity.handler.removeCallbacksAndMessages(null);
        if (ad == null) return;
        //获取开屏广告view
        View view = ad.getSplashView();
        // Removing the old children first leaves the ad view as the container's only child.
        activity.splashContainer.removeAllViews();
        //把开屏广告view添加到布局中
        activity.splashContainer.addView(view);

        // Only skip and countdown end close the activity; clicks and impressions are just logged.
        ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                Log.d("SplashActivity", "onAdClicked");

            }

            @Override
            public void onAdShow(View view, int type) {
                Log.d("SplashActivity", "onAdShow");
            }

            @Override
            public void onAdSkip() {
                Log.d("SplashActivity", "onAdSkip");
                activity.finish();

            }

            @Override
            public void onAdTimeOver() {
                Log.d("SplashActivity", "onAdTimeOver");
                activity.finish();
            }
        });
    }

    //开屏广告加载超时回调
    @Override
    public void onTimeout() {
        activity.adRequestDone = true;
        activity.finish();
    }
}

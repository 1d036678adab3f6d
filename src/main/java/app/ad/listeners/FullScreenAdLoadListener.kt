/*
 * Takes the result of loading a full-screen video ad. On success it stores the ad on
 * MainActivity.fullScreenAd for later showing. Errors and both cache callbacks are only logged.
 */
package app.ad.listeners

import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd
import com.lorlalia.autoclicker.MainActivity
import app.logging.Logger

// FullScreenAdLoadListener连接Activity和广告的事件 (退出前插广告)
class FullScreenAdLoadListener(private val activity: MainActivity) : TTAdNative.FullScreenVideoAdListener {
    override fun onError(code: Int, message: String) {
        Logger.error(message)
    }

    override fun onFullScreenVideoAdLoad(ad: TTFullScreenVideoAd) {
        // A later successful load replaces any ad stored before. An error leaves the field
        // unchanged.
        activity.fullScreenAd = ad
        Logger.log("onFullScreenVideoAdLoad")
    }

    override fun onFullScreenVideoCached() {
        Logger.log("onFullScreenVideoCached")
    }

    override fun onFullScreenVideoCached(ttFullScreenVideoAd: TTFullScreenVideoAd?) {
        Logger.log("onFullScreenVideoCached")
    }
}

/*
 * Handles a full-screen video ad's playback. Closing the ad calls
 * MainActivity.onFullScreenAdClosed, showing and skipping are only logged, and the other callbacks
 * do nothing.
 */
package app.ad.listeners

import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd
import com.lorlalia.autoclicker.MainActivity
import app.logging.Logger

// FullScreenAdCloseListener连接Activity和广告的事件
class FullScreenAdCloseListener(private val activity: MainActivity) : TTFullScreenVideoAd.FullScreenVideoAdInteractionListener {
    override fun onAdShow() {
        Logger.log("onAdShow")
    }

    override fun onAdVideoBarClick() {
    }

    override fun onAdClose() {
        activity.onFullScreenAdClosed()
    }

    override fun onVideoComplete() {
    }

    override fun onSkippedVideo() {
        Logger.log("onSkippedVideo")
    }
}

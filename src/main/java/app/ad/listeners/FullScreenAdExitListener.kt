/*
 * Handles the full-screen video ad shown before leaving. When that ad closes, MainActivity
 * finishes and ExitActivity opens. Showing and skipping are only logged.
 */
package app.ad.listeners

import android.content.Intent

import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd
import com.lorlalia.autoclicker.MainActivity
import com.lorlalia.autoclicker.admanager.ExitActivity
import app.logging.Logger

// FullScreenAdExitListener连接Activity和广告的事件 (退出前插广告)
class FullScreenAdExitListener(private val activity: MainActivity) : TTFullScreenVideoAd.FullScreenVideoAdInteractionListener {
    override fun onAdShow() {
        Logger.log("onAdShow")
    }

    override fun onAdVideoBarClick() {

    }

    override fun onAdClose() {
        // finish() only schedules teardown, so the startActivity call on the next line can still
        // use this activity as its context.
        activity.finish()
        activity.startActivity(Intent(activity, ExitActivity::class.java))
    }

    override fun onVideoComplete() {
    }

    override fun onSkippedVideo() {
        Logger.log("onSkippedVideo")
    }
}

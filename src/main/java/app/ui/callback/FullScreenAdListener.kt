/*
 * Receives full-screen video ad load events for the home fragment: a loaded ad is stored on the
 * fragment for later display, while errors and both caching callbacks are only logged.
 */
package app.ui.callback

import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd
import com.lorlalia.autoclicker.ui.home.HomeFragment
import app.logging.Logger

class FullScreenAdListener(private val fragment: HomeFragment) : TTAdNative.FullScreenVideoAdListener{
    override fun onError(code: Int, message: String) {
        Logger.error(message)
    }

    override fun onFullScreenVideoAdLoad(ad: TTFullScreenVideoAd) {
        fragment.mttFullVideoAd = ad
    }

    override fun onFullScreenVideoCached() {
         Logger.info("onFullScreenVideoCached")
    }

    override fun onFullScreenVideoCached(ad: TTFullScreenVideoAd?) {
        Logger.info("onFullScreenVideoCached")
    }
}

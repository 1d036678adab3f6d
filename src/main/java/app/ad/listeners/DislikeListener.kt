/*
 * Handles the ad SDK's dislike dialog: picking any dislike option empties MainActivity's banner
 * container, while cancel and show do nothing.
 */
package app.ad.listeners

import com.bytedance.sdk.openadsdk.TTAdDislike
import com.lorlalia.autoclicker.MainActivity

// 负责处理拒绝广告，清空广告容器
class DislikeListener(private val activity: MainActivity) : TTAdDislike.DislikeInteractionCallback {
    override fun onSelected(position: Int, value: String, enforce: Boolean) {
        activity.bannerContainer?.removeAllViews()
    }

    override fun onCancel() {
    }

    override fun onShow() {
    }
}

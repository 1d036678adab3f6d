/*
 * Connects a native express banner ad to MainActivity. A successful render puts the ad view into
 * the activity's banner container, and both a click and a dismissal hand control back through
 * onBannerAdEnded.
 */
package app.ad.listeners

import android.view.View

import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.lorlalia.autoclicker.MainActivity

// ExpressAdListener连接Activity和广告的事件
class ExpressAdListener(private val activity: MainActivity) : TTNativeExpressAd.AdInteractionListener {
    // 广告被点击
    override fun onAdClicked(view: View, type: Int) {
        activity.onBannerAdEnded()
    }

    // 广告展示
    override fun onAdShow(view: View, type: Int) {
    }

    // 渲染失败
    override fun onRenderFail(view: View, msg: String, code: Int) {
    }

    // 渲染成功，展示广告
    override fun onRenderSuccess(view: View, width: Float, height: Float) {
        // If the activity has no container, the rendered view is dropped and the container is left
        // as it is.
        val bannerContainer = activity.bannerContainer ?: return
        // 显示广告容器
        if (bannerContainer.visibility != View.VISIBLE) {
            bannerContainer.visibility = View.VISIBLE
        }
        // 把广告视图添加到广告容器中
        bannerContainer.removeAllViews()
        // The container is cleared first, so it holds only the newest ad view.
        bannerContainer.addView(view)
    }

    // 广告消失的回调
    override fun onAdDismiss() {
        activity.onBannerAdEnded()
    }
}

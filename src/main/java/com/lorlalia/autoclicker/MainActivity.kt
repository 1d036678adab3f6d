package com.lorlalia.autoclicker

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import app.ad.listeners.DislikeListener
import app.ad.listeners.ExpressAdListener
import app.ad.listeners.FullScreenAdExitListener
import app.ad.listeners.FullScreenAdLoadListener
import app.ad.listeners.LongClickConsumer
import app.ad.listeners.splash.AppConfig
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdConstant
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.lorlalia.autoclicker.ui.help.HelpFragment
import com.lorlalia.autoclicker.ui.home.HomeFragment
import com.lorlalia.autoclicker.ui.setting.SettingFragment
import free.automatic.autoclick.R

/**
 * 主页：首页、帮助、设置三个标签，开启广告时底部横幅和退出时的全屏广告
 */
class MainActivity : AppCompatActivity() {
    var bannerContainer: ViewGroup? = null
    var fullScreenAd: TTFullScreenVideoAd? = null
    private val tabs = listOf(R.id.tab_home to HomeFragment(), R.id.tab_help to HelpFragment(), R.id.tab_setting to SettingFragment())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        val transaction = supportFragmentManager.beginTransaction()
        tabs.forEach { (tab, fragment) ->
            transaction.add(R.id.fl_content, fragment)
            findViewById<View>(tab).setOnClickListener { select(fragment) }
            findViewById<View>(tab).setOnLongClickListener(LongClickConsumer)
        }
        transaction.commitNow()
        select(tabs[0].second)
        bannerContainer = findViewById(R.id.banner_container)
        if (AppConfig.showAd) loadAds()
    }

    private fun select(selected: Fragment) {
        val transaction = supportFragmentManager.beginTransaction()
        tabs.forEach { (tab, fragment) ->
            findViewById<TextView>(tab).isSelected = fragment === selected
            if (fragment === selected) transaction.show(fragment) else transaction.hide(fragment)
        }
        transaction.commitNow()
    }

    private fun loadAds() {
        val ads = TTAdSdk.getAdManager().createAdNative(this)
        ads.loadBannerExpressAd(AdSlot.Builder().setCodeId("YOUR_BANNER_SLOT_ID").setExpressViewAcceptedSize(600f, 90f).build(),
            object : TTAdNative.NativeExpressAdListener {
                override fun onError(code: Int, message: String) = onBannerAdEnded()

                override fun onNativeExpressAdLoad(ads: List<TTNativeExpressAd>) {
                    val banner = ads.firstOrNull() ?: return
                    banner.setExpressInteractionListener(ExpressAdListener(this@MainActivity))
                    banner.setDislikeCallback(this@MainActivity, DislikeListener(this@MainActivity))
                    banner.render()
                }
            })
        loadExitAd()
    }

    private fun loadExitAd() = TTAdSdk.getAdManager().createAdNative(this)
        .loadFullScreenVideoAd(AdSlot.Builder().setCodeId("YOUR_AD_SLOT_ID").build(), FullScreenAdLoadListener(this))

    /** The banner was clicked away or dismissed: its place closes. */
    fun onBannerAdEnded() {
        bannerContainer?.removeAllViews()
        bannerContainer?.visibility = View.GONE
    }

    /** A full-screen ad closed without leaving: the next one is loaded. */
    fun onFullScreenAdClosed() {
        fullScreenAd = null
        loadExitAd()
    }

    /** Back on the main screen plays the exit ad when one is loaded; its close leaves the app. */
    @Deprecated("Back is handled here as the exit ad's trigger.")
    override fun onBackPressed() {
        val ad = fullScreenAd
        if (ad == null) {
            super.onBackPressed()
            return
        }
        fullScreenAd = null
        ad.setFullScreenVideoAdInteractionListener(FullScreenAdExitListener(this))
        ad.showFullScreenVideoAd(this, TTAdConstant.RitScenes.GAME_GIFT_BONUS, null)
    }
}

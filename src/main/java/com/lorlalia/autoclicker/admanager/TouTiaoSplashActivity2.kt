package com.lorlalia.autoclicker.admanager

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import app.ad.listeners.splash.SplashListener
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.lorlalia.autoclicker.MainActivity
import free.automatic.autoclick.R

/**
 * 开屏广告页：广告结束、跳过、出错或超时后进入主页
 */
class TouTiaoSplashActivity2 : AppCompatActivity() {
    @JvmField
    var adRequestDone = false
    @JvmField
    val handler = Handler(Looper.getMainLooper())
    lateinit var splashContainer: FrameLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash_ad)
        splashContainer = findViewById(R.id.splash_container)
        // Without an answer in time, the main screen opens anyway.
        handler.postDelayed({ if (!adRequestDone) finish() }, AD_TIMEOUT.toLong())
        TTAdSdk.getAdManager().createAdNative(this)
            .loadSplashAd(AdSlot.Builder().setCodeId("YOUR_SPLASH_SLOT_ID").build(), SplashListener(this), AD_TIMEOUT)
    }

    override fun finish() {
        if (!isFinishing) startActivity(Intent(this, MainActivity::class.java))
        super.finish()
    }

    companion object {
        private const val AD_TIMEOUT = 3000
    }
}

package com.lorlalia.autoclicker.admanager

import android.content.Intent
import android.os.Bundle
import android.os.Message
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.ad.listeners.splash.AppConfig
import app.ad.listeners.splash.LoadHelpThread
import app.ad.listeners.splash.PrivacyPolicySpan
import app.ad.listeners.splash.TimeoutHandler
import app.ad.listeners.splash.UserAgreementSpan
import com.lorlalia.autoclicker.MainActivity
import free.automatic.autoclick.R

/**
 * 启动页：同意用户协议和隐私政策后取回帮助与配置，再按配置进入开屏广告或主页
 */
class TouTiaoSplashActivity : AppCompatActivity(), TimeoutHandler.MessageListener {
    @JvmField
    val handler = TimeoutHandler(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        val consent = findViewById<TextView>(R.id.tv_consent)
        consent.text = SpannableStringBuilder(getString(R.string.consent)).also {
            link(it, getString(R.string.agreement), UserAgreementSpan(this))
            link(it, getString(R.string.policy), PrivacyPolicySpan(this))
        }
        consent.movementMethod = LinkMovementMethod.getInstance()
        findViewById<View>(R.id.tv_disagree).setOnClickListener { finish() }
        findViewById<View>(R.id.tv_agree).setOnClickListener {
            findViewById<View>(R.id.ll_consent).visibility = View.GONE
            LoadHelpThread(this, true).start()
        }
    }

    private fun link(text: SpannableStringBuilder, name: String, span: Any) {
        val start = text.indexOf(name)
        text.setSpan(span, start, start + name.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    /** Message 0: the config is in; go on to the splash ad or straight to the main screen. */
    override fun onMessage(msg: Message) {
        if (msg.what != 0) return
        startActivity(Intent(this, if (AppConfig.showAd) TouTiaoSplashActivity2::class.java else MainActivity::class.java))
        finish()
    }
}

package com.lorlalia.autoclicker.admanager.webview

import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import free.automatic.autoclick.R

/**
 * Shows the page of the "url" extra under the "title" extra.
 */
class MWebActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web)
        findViewById<TextView>(R.id.tv_title).text = intent.getStringExtra("title")
        findViewById<android.view.View>(R.id.iv_back).setOnClickListener { finish() }
        val web = findViewById<WebView>(R.id.web_view)
        web.webViewClient = WebViewClient()
        web.loadUrl(intent.getStringExtra("url") ?: return)
    }
}

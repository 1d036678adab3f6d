/*
 * Lists the launchable apps sorted by label and returns the tapped one to the caller as a result
 * with "package" and "name" extras. AppProvider queries the package manager lazily, on the first
 * getAppList call from onCreate, and keeps that list. Each change to the search text starts a new
 * SearchAppThread with the whole current text.
 */
package com.lorlalia.autoclicker.ui.home

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ad.listeners.adapters.AppAdapter
import app.ui.callback.SearchAppThread
import com.lorlalia.autoclicker.bean.AppBean
import free.automatic.autoclick.R

/**
 * 选择脚本开始时打开的应用：列出可启动的应用，可搜索，选中后把包名和名字交回详情页
 */
class SelectAppActivity : AppCompatActivity() {
    lateinit var appProvider: AppProvider
    lateinit var appAdapter: AppAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_app)
        findViewById<TextView>(R.id.tv_title).text = getString(R.string.select_app)
        findViewById<View>(R.id.iv_back).setOnClickListener { finish() }
        appProvider = AppProvider(this)
        // toMutableList makes a new list, so changes to the adapter's list leave the provider's
        // list as it is.
        appAdapter = AppAdapter(appProvider.getAppList().toMutableList())
        appAdapter.setOnItemClickListener { _, _, position ->
            val app = appAdapter.getItem(position)
            setResult(RESULT_OK, Intent().putExtra("package", app.packageName).putExtra("name", app.appName))
            finish()
        }
        findViewById<RecyclerView>(R.id.recycler_view).also {
            it.layoutManager = LinearLayoutManager(this)
            it.adapter = appAdapter
        }
        findViewById<EditText>(R.id.et_search).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                SearchAppThread(this@SelectAppActivity, s.toString()).start()
            }
        })
    }

    /** The launchable apps, read once. */
    class AppProvider(private val context: Context) {
        /**
         * Kotlin's lazy runs this block once, even when two threads reach it together, and returns
         * the same list on later calls.
         */
        private val apps by lazy {
            val pm = context.packageManager
            // There is one entry per launcher activity, so a package with two such activities is
            // listed twice. Sorting compares labels case-sensitively, so "Zebra" comes before
            // "apple".
            pm.queryIntentActivities(Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), 0).map { info ->
                AppBean().also {
                    it.appName = info.loadLabel(pm).toString()
                    it.icon = info.loadIcon(pm)
                    it.packageName = info.activityInfo.packageName
                }
            }.sortedBy { it.appName }
        }

        fun getAppList(): List<AppBean> = apps
    }
}

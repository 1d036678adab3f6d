/*
 * Shows a list of help titles and contents parsed from JSON. initData first shows the copy kept in
 * MMKV under "help", then starts HelpLoader, which calls showHelp again with the text it fetches.
 * Every update goes through showHelp, which parses the text and posts the list to the main thread.
 */
package com.lorlalia.autoclicker.ui.help

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ad.listeners.adapters.HelpAdapter
import app.clicker.core.storage.MmkvHelper
import app.ui.base.BaseFragment
import app.ui.help.HelpLoader
import com.google.gson.Gson
import com.lorlalia.autoclicker.bean.HelpBean
import com.lorlalia.autoclicker.bean.HelpData
import free.automatic.autoclick.R

/**
 * 帮助页：列出取回的帮助文本中的标题和内容
 */
class HelpFragment : BaseFragment() {
    /**
     * Starts empty; each showHelp call replaces its whole list.
     */
    private val helpAdapter = HelpAdapter(mutableListOf<HelpBean>())

    override fun getLayoutId() = R.layout.fragment_help

    override fun initView() {
        requireView().findViewById<RecyclerView>(R.id.recycler_view).also {
            it.layoutManager = LinearLayoutManager(requireContext())
            it.adapter = helpAdapter
        }
    }

    override fun initData(savedState: Bundle?) {
        // The stored copy is shown before the loader starts, so earlier help appears while the
        // fetch runs.
        showHelp(MmkvHelper.getString("help"))
        HelpLoader(this).start()
    }

    /** Lists the help of the stored or fetched text; called here and from the loader's thread. */
    fun showHelp(text: String?) {
        // Gson gives null for null or empty text, and help itself may be null; either case leaves
        // the list unchanged.
        val help = Gson().fromJson(text, HelpData::class.java)?.help ?: return
        // Posting to the main looper updates the adapter on the UI thread whichever thread called.
        Handler(Looper.getMainLooper()).post { helpAdapter.setList(help) }
    }
}

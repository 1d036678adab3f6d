package com.autoclicker.core.dialog

import android.view.View
import app.ad.popup.ItemSelectListener
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import razerdp.widget.QuickPopup

/** A bottom-sheet row: closes the sheet and hands the row's position on. */
class SheetItemClickListener(private val popup: QuickPopup, private val listener: ItemSelectListener) : OnItemClickListener {
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        popup.dismiss()
        listener.onItemSelected(position)
    }
}

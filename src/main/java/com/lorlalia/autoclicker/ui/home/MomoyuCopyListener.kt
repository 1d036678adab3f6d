/*
 * Handles the promo popup's go button by closing the popup and copying App.momoyuBean's wexin_id
 * to the system clipboard as plain text with an empty label. It then shows a long toast with a
 * paste hint.
 */
package com.lorlalia.autoclicker.ui.home

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.widget.Toast

import com.lorlalia.autoclicker.App

import razerdp.widget.QuickPopup

class MomoyuCopyListener(private val popup: QuickPopup) : View.OnClickListener {
    override fun onClick(v: View?) {
        popup.dismiss()
        val manager =
            App.context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clipData =
            ClipData.newPlainText("", App.momoyuBean?.wexin_id)
        // 将ClipData内容放到系统剪贴板里。
        manager.setPrimaryClip(clipData)
        Toast.makeText(App.context, "请直接粘贴到微信进行搜索",
             Toast.LENGTH_LONG
        ).apply {
            show()
        }
    }

}

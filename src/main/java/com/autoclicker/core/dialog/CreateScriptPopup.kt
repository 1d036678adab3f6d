package com.autoclicker.core.dialog

import android.app.Activity
import android.view.Gravity
import android.view.View
import android.widget.EditText
import app.floatwindow.ScriptFloatPanel
import free.automatic.autoclick.R
import razerdp.basepopup.QuickPopupBuilder
import razerdp.basepopup.QuickPopupConfig
import unnamed.PopupClickListener

/**
 * 新建脚本弹窗：输入脚本名，冷启动（0）或热启动（1）开始录制
 */
class CreateScriptPopup {
    /** The panel is the caller's; PopupClickListener opens a new one for the script. */
    fun show(panel: ScriptFloatPanel, activity: Activity) {
        val popup = QuickPopupBuilder.with(activity).contentView(R.layout.popup_create_script)
            .config(QuickPopupConfig().gravity(Gravity.CENTER)).show()
        val name = popup.findViewById<EditText>(R.id.et_name)
        // The name is read when a start button is tapped; an empty field takes the hint.
        val nameOf = { name.text.toString().ifBlank { name.hint.toString() } }
        popup.findViewById<View>(R.id.tv_cold).setOnClickListener { PopupClickListener(0, popup, activity, nameOf()).onClick(it) }
        popup.findViewById<View>(R.id.tv_hot).setOnClickListener { PopupClickListener(1, popup, activity, nameOf()).onClick(it) }
    }
}

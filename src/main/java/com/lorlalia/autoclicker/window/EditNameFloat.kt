/*
 * Asks for a new script name in the shared input window and passes the entered text to the
 * listener.
 */
package com.lorlalia.autoclicker.window

import android.app.Activity
import free.automatic.autoclick.R

/**
 * 修改脚本名的浮窗
 */
class EditNameFloat(private val activity: Activity) {
    fun show(name: String, listener: OnNameChangeListener) {
        showInputWindow(activity, "edit_name", activity.getString(R.string.rename), { it.field(R.id.et_name, name) }) {
            // The text is passed as typed, even when it is empty.
            listener.onNameChanged(it.text(R.id.et_name))
        }
    }

    interface OnNameChangeListener {
        fun onNameChanged(content: String)
    }
}

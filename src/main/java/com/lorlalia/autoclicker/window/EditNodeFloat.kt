/*
 * Edits a step's name and minimum delay in the shared input window, changing the bean in place
 * before telling the listener.
 */
package com.lorlalia.autoclicker.window

import android.app.Activity
import com.lorlalia.autoclicker.bean.StepBean
import free.automatic.autoclick.R

/**
 * 编辑步骤的浮窗：名字和延时，保存后通知列表该行已改变
 */
class EditNodeFloat(private val activity: Activity) {
    fun show(step: StepBean, listener: EditNodeListener) {
        showInputWindow(activity, "edit_node", step.name ?: "", {
            it.field(R.id.et_name, step.name)
            it.field(R.id.et_delay, step.minDelay)
        }) {
            step.name = it.text(R.id.et_name)
            // Text that is not a whole number keeps the old delay; for example, "abc" leaves 300
            // as 300.
            step.minDelay = it.number(R.id.et_delay, step.minDelay)
            listener.onEditNode()
        }
    }

    interface EditNodeListener {
        fun onEditNode()
    }
}

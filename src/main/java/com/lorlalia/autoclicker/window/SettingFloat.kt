/*
 * Binds and saves one input window in two modes, chosen by whether step is null.
 */
package com.lorlalia.autoclicker.window

import android.app.Activity
import app.clicker.core.storage.MmkvHelper
import com.lorlalia.autoclicker.bean.StepBean
import free.automatic.autoclick.R

/**
 * 设置浮窗：给出步骤时设置它的延时（最小、最大），为 null 时设置录制参数（默认延时、间隔、随机距离）
 */
class SettingFloat(private val activity: Activity) {
    fun show(step: StepBean?) {
        showInputWindow(activity, "setting", activity.getString(R.string.settings), {
            if (step != null) {
                it.field(R.id.et_delay, step.minDelay)
                it.field(R.id.et_max_delay, step.maxDelay)
            } else {
                // Shows the stored values, or 1000, 1000 and 0 when nothing is stored yet.
                it.field(R.id.et_delay, MmkvHelper.getInt("key_delay", 1000))
                it.field(R.id.et_interval, MmkvHelper.getInt("record_interval", 1000))
                it.field(R.id.et_distance, MmkvHelper.getInt("record_random_distance", 0))
            }
        }) {
            // For example, a minimum of 300 with a maximum of 800 gives RANDOM; a maximum of 300
            // or 200 gives FIX.
            if (step != null) {
                step.minDelay = it.number(R.id.et_delay, step.minDelay)
                // minDelay is already updated, so a non-numeric maximum falls back to the new
                // minimum and the step becomes fixed.
                step.maxDelay = it.number(R.id.et_max_delay, step.minDelay)
                // A larger maximum makes the delay random between the two.
                step.delayType = (if (step.maxDelay > step.minDelay) StepBean.DELAY.RANDOM else StepBean.DELAY.FIX).type
            } else {
                // Text that is not a whole number stores the same defaults shown at bind time.
                MmkvHelper.put("key_delay", it.number(R.id.et_delay, 1000))
                MmkvHelper.put("record_interval", it.number(R.id.et_interval, 1000))
                MmkvHelper.put("record_random_distance", it.number(R.id.et_distance, 0))
            }
        }
    }
}

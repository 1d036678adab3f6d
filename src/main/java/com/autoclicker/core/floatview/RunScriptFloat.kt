package com.autoclicker.core.floatview

import android.app.Activity
import android.view.View
import android.widget.TextView
import app.ad.listeners.adapters.ActionAdapter
import app.clicker.core.event.ScriptEvent
import app.event.ScriptRunEvent
import app.floatwindow.BreakCountdown
import lib.floatwindow.core.FloatWindow
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 运行脚本时的浮窗 "run_script"：开始延时的倒计时和停止按钮，脚本结束时关闭
 */
class RunScriptFloat(val activity: Activity) {
    var displayView: View? = null
    var tvCountdown: TextView? = null
    var actionAdapter: ActionAdapter? = null

    /** Counts the script's start delay down while the player waits for it. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onScriptEvent(event: ScriptEvent) {
        val script = event.scriptBean ?: return
        if (script.startDelay > 0) {
            tvCountdown?.visibility = View.VISIBLE
            BreakCountdown(this, script.startDelay.toLong(), 1000).start()
        } else {
            tvCountdown?.visibility = View.GONE
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onScriptRunEvent(event: ScriptRunEvent) {
        if (event.finished) dismiss()
    }

    fun dismiss() {
        EventBus.getDefault().unregister(this)
        FloatWindow.destroy("run_script")
    }
}

/*
 * Dispatches taps on the floating action menu to the ScriptFloatPanel owner, choosing one of two
 * position tables by isEditingScript. One table toggles the node list, starts a run, adds or
 * removes steps, goes home, opens settings, hides, or starts and stops a test run. The other
 * toggles the list, finishes a run or switches mode, pauses, goes home on a thread, records a
 * recent-apps step, or switches mode back. Start/stop state for positions 7 and 1 is held only in
 * the title of the matching menu item. Runs are started and stopped by posting ScriptEvent on the
 * EventBus.
 */
package app.floatwindow

import android.view.View
import org.greenrobot.eventbus.EventBus
import app.clicker.core.event.ScriptEvent
import app.clicker.core.storage.MmkvHelper
import com.lorlalia.autoclicker.bean.ActionBean
import com.lorlalia.autoclicker.bean.ScriptBean
import com.lorlalia.autoclicker.bean.StepBean
import com.lorlalia.autoclicker.window.SettingFloat
import lib.floatwindow.core.FloatWindow
import free.automatic.autoclick.R
import com.google.gson.Gson
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener

/**
 * Positions mean different actions depending on isEditingScript: the editing menu when false,
 * the running menu when true.
 */
class FloatMenuClickListener(val owner: ScriptFloatPanel) : OnItemClickListener {
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        if (!owner.isEditingScript) {
            when (position) {
                0 -> owner.setNodeVisible(!owner.isNodePanelExpanded)
                1 -> {
                    owner.isCreatingScript = false
                    owner.switchToRun()
                }
                // node add +
                2 -> {
                    owner.showTypePopup(-1)
                }
                // node delete -
                3 -> {
                    // Removes the last step: when itemCount is above zero, the item at itemCount -
                    // 1 is logged, then removed.
                    if (owner.stepAdapter!!.itemCount > 0) {
                        val node = owner.stepAdapter!!.getItem(owner.stepAdapter!!.itemCount - 1)
                        owner.logNodeStep(node)
                        owner.stepAdapter!!.removeAt(owner.stepAdapter!!.itemCount - 1)
                    }
                }
                // node home
                4 -> owner.goHome()
                // node setting
                5 -> SettingFloat(owner.activity).show(null)

                // node hide
                6 -> owner.setHidden(!owner.isHidden)

                // node test
                7 -> {
                    val action = owner.actionAdapter!!.getItem(7)
                    // The item's current title decides the branch: the start label begins a test
                    // run and swaps the title to stop1, while any other label stops the run and
                    // restores start.
                    if (action.title == owner.activity.getString(R.string.start)) {
                        val bean = ScriptBean()
                        // The test script carries the current steps serialized to JSON and a
                        // repeat count from the "key_deal_count" value that SettingValueListener
                        // stores, defaulting to 0.
                        bean.steps = Gson().toJson(owner.stepAdapter!!.data)
                        bean.count = MmkvHelper.getInt("key_deal_count", 0)
                        bean.isTest = true
                        EventBus.getDefault().post(ScriptEvent(bean))
                        // Existing floating windows are destroyed only after the event is posted,
                        // then the node panel is collapsed and the panel unhidden.
                        FloatWindow.destroyAll()
                        owner.setNodeVisible(false)
                        owner.setHidden(false)
                        action.title = owner.activity.getString(R.string.stop1)
                        action.icon = R.mipmap.ic_float_done
                        owner.actionAdapter?.notifyItemChanged(7)
                    } else {
                        action.title = owner.activity.getString(R.string.start)
                        action.icon = R.mipmap.ic_float_start
                        owner.actionAdapter?.notifyItemChanged(7)
                        // Stopping is sent as a BREAK-type ScriptEvent rather than as a
                        // ScriptBean.
                        EventBus.getDefault().post(
                            ScriptEvent(
                                StepBean.TYPE.BREAK.type
                            )
                        )
                    }
                }
            }
        } else {
            when (position) {
                0 -> owner.setNodeVisible(!owner.isNodePanelExpanded)
                // node done or start run
                1 -> {
                    val action = owner.actionAdapter!!.getItem(1)
                    // Here the start label leads to finishRun after the title becomes done; any
                    // other title calls switchMode(true) instead.
                    if (action.title == owner.activity.getString(R.string.start)) {
                        action.title = owner.activity.getString(R.string.done)
                        owner.actionAdapter!!.notifyItemChanged(1)
                        owner.finishRun()
                    } else {
                        owner.switchMode(true)
                    }
                }
                2 -> {
                    owner.togglePause()
                }
                3 -> {
                    HomeThread(owner).start()
                }
                4 -> {
                    // A RECENT step is added only while a script is running; its fixed delay is
                    // the time since the last step, e.g. last step at 10,000 ms and now 12,500 ms
                    // gives minDelay 2500.
                    if (owner.isEditingScript && owner.isScriptRunning()) {
                        val lastTime = owner.getLastStepTime()
                        val node = StepBean()
                        node.name = owner.activity.getString(R.string.recent)
                        node.type = StepBean.TYPE.RECENT.type
                        node.minDelay = (System.currentTimeMillis() - lastTime).toInt()
                        node.delayType = StepBean.DELAY.FIX.type
                        owner.stepAdapter!!.addData(node)
                    }
                    // The RECENT event is posted whether or not a step was recorded.
                    EventBus.getDefault().post(ScriptEvent(StepBean.TYPE.RECENT.type))
                }
                5 -> {
                    owner.switchMode(false)
                }
            }
        }
    }
}

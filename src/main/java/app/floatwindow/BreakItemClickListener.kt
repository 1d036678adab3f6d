/*
 * Handles taps in a list owned by a RunScriptFloat. Only the first row acts: it posts a BREAK
 * script event on the default EventBus, then dismisses the owner.
 */
package app.floatwindow

import com.autoclicker.core.floatview.RunScriptFloat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import app.clicker.core.event.ScriptEvent
import android.view.View
import org.greenrobot.eventbus.EventBus
import com.lorlalia.autoclicker.bean.StepBean

internal class BreakItemClickListener(private val owner: RunScriptFloat) : OnItemClickListener {
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // Taps on any other row are ignored.
        if (position == 0) {
            EventBus.getDefault().post(ScriptEvent(StepBean.TYPE.BREAK.type))
            owner.dismiss()
        }
    }

}

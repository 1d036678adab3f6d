package app.floatwindow

import OooO0oO.OooO0Oo.OooO00o.OooO00o.OooO00o.OooO0Oo.OooO0O0
import app.clicker.core.event.ScriptEvent
import android.view.View
import org.greenrobot.eventbus.EventBus
import com.lorlalia.autoclicker.bean.StepBean

internal class BreakItemClickListener(private val owner: BreakPanel) : OooO0O0 {
    override fun OooO00o(adapter: OooO0oO.OooO0Oo.OooO00o.OooO00o.OooO00o.OooO0O0<*, *>, view: View, position: Int) {
        // Only the first row acts. It posts a BREAK event and closes the panel, and all other rows
        // are ignored.
        if (position == 0) {
            EventBus.getDefault().post(ScriptEvent(StepBean.TYPE.BREAK.type))
            owner.dismiss()
        }
    }

}

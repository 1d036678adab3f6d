package app.ui.callback

import android.widget.TextView
import app.ad.popup.DelayInputListener
import com.lorlalia.autoclicker.R.id
import com.lorlalia.autoclicker.ui.home.ScriptDetailActivity
import free.automatic.autoclick.R

class DelayCallback(private val activity: ScriptDetailActivity) : DelayInputListener {
    override fun onDelayInput(content: String) {
        val startDelay = content.toInt()
        ScriptDetailActivity.getScriptBean(activity).startDelay = startDelay
        val tvDelay = activity.findViewById<TextView>(id.tv_delay)
        tvDelay.text = ScriptDetailActivity.getScriptBean(activity).startDelay.toString() + activity.getString(R.string.millisecond)
    }

}

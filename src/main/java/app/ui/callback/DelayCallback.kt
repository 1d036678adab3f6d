/*
 * Applies a start delay typed into a value popup to the script being edited and shows the new
 * value on the detail screen.
 */
package app.ui.callback

import android.widget.TextView
import app.ad.popup.ValueChangeListener
import com.lorlalia.autoclicker.R.id
import com.lorlalia.autoclicker.ui.home.ScriptDetailActivity
import free.automatic.autoclick.R

class DelayCallback(private val activity: ScriptDetailActivity) : ValueChangeListener {
    override fun applyContent(content: String) {
        // toInt throws NumberFormatException on non-numeric or out-of-range text; for "500" the
        // label reads 500 followed by the millisecond string.
        val startDelay = content.toInt()
        activity.bean.startDelay = startDelay
        val tvDelay = activity.findViewById<TextView>(id.tv_delay)
        tvDelay.text = activity.bean.startDelay.toString() + activity.getString(R.string.millisecond)
    }

}

/*
 * Applies a chosen script start type to ScriptDetailActivity: position 0 selects APP, shows
 * ll_select and labels it manual_open; any other position selects HOME, hides ll_select and labels
 * it open_home.
 */
package app.ui.callback

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import app.ad.popup.ItemSelectListener
import com.lorlalia.autoclicker.bean.ScriptBean
import com.lorlalia.autoclicker.ui.home.ScriptDetailActivity
import free.automatic.autoclick.R

class ScriptStartTypeListener(val activity: ScriptDetailActivity) : ItemSelectListener {

    override fun onItemSelected(pos: Int) {
        val select = activity.findViewById<LinearLayout>(com.lorlalia.autoclicker.R.id.ll_select)
        select.visibility = if (pos == 0) View.VISIBLE else View.GONE
        val startType = if (pos == 0) ScriptBean.START_TYPE.APP else ScriptBean.START_TYPE.HOME
        // Only the type's numeric value is stored on the activity's bean.
        activity.bean.startType = startType.type
        val name = activity.findViewById<TextView>(com.lorlalia.autoclicker.R.id.tv_start_type)
        val value = if (pos == 0) R.string.manual_open else R.string.open_home
        name.text = activity.getString(value)
    }
}

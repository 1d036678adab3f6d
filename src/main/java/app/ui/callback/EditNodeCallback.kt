/*
 * Refreshes one row of the step list after its node is edited, rebinding only the item at the
 * position given at construction.
 */
package app.ui.callback

import com.lorlalia.autoclicker.ui.home.ScriptDetailActivity
import com.lorlalia.autoclicker.window.EditNodeFloat

class EditNodeCallback(private val activity: ScriptDetailActivity, private val position: Int) : EditNodeFloat.EditNodeListener {
    override fun onEditNode() {
        activity.stepsAdapter.notifyItemChanged(position)
    }
}

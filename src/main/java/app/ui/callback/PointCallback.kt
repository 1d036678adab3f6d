/*
 * Writes a position picked in a floating pointer window into a step and refreshes the detail
 * screen's step list.
 */
package app.ui.callback

import com.lorlalia.autoclicker.bean.PointBean
import com.lorlalia.autoclicker.bean.StepBean
import com.lorlalia.autoclicker.ui.home.ScriptDetailActivity
import com.lorlalia.autoclicker.window.PointFloat
import app.logging.Logger

class PointCallback(private val activity: ScriptDetailActivity, private val step: StepBean) : PointFloat.PositionListener {
    override fun onPoint(x: Int, y: Int) {
        Logger.info("pointFloat X: $x Y: $y")
        // An existing point is updated in place rather than replaced, so anything holding that
        // PointBean sees the new x and y.
        if (step.point == null) {
            step.point = PointBean(x, y)
        } else {
            step.point!!.x = x
            step.point!!.y = y
        }
        ScriptDetailActivity.refreshSteps(activity)
    }
}

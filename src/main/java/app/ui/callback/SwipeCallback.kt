/*
 * Writes the start and end of a swipe dragged in a floating window into a step and refreshes the
 * detail screen's step list.
 */
package app.ui.callback

import com.lorlalia.autoclicker.bean.StepBean
import com.lorlalia.autoclicker.bean.SwipeBean
import com.lorlalia.autoclicker.ui.home.ScriptDetailActivity
import com.lorlalia.autoclicker.window.SwipeFloat

class SwipeCallback(private val activity: ScriptDetailActivity, private val step: StepBean) :
    SwipeFloat.SwipeListener {
    override fun onSwipeMoved(startX: Int, startY: Int, endX: Int, endY: Int) {
        // One branch builds a new SwipeBean from the four coordinates; the other overwrites the
        // fields of the step's existing swipe in place.
        if (step.point == null) {
            step.swipe = SwipeBean(startX, startY, endX, endY)
        } else {
            step.swipe!!.startX = startX
            step.swipe!!.startY = startY
            step.swipe!!.endX = endX
            step.swipe!!.endY = endY
        }
        ScriptDetailActivity.refreshSteps(activity)
    }
}

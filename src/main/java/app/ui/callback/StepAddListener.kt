/*
 * Inserts a new step of the chosen type right after a tapped step and, for point or swipe types,
 * opens a floating window to place it.
 */
package app.ui.callback

import app.ad.popup.ItemSelectListener
import com.lorlalia.autoclicker.bean.StepBean
import com.lorlalia.autoclicker.ui.home.ScriptDetailActivity
import com.lorlalia.autoclicker.window.PointFloat
import com.lorlalia.autoclicker.window.SwipeFloat

class StepAddListener(private val activity: ScriptDetailActivity, private val position: Int) :
    ItemSelectListener {
    override fun onItemSelected(type: Int) {
        val step = StepBean()
        step.type = type
        step.name = activity.types[type]
        // The new step goes at position + 1, so tapping the step at index 2 puts it at index 3;
        // type also indexes activity.types to get its name.
        activity.steps!!.add(position + 1, step)
        activity.stepsAdapter.setList(activity.steps)
        // Click, double click and long press share a point picker, swipe gets a start and end
        // picker, and other types are only added to the list; each opened window is kept in the
        // activity's list.
        if (type == StepBean.TYPE.CLICK.type || type == StepBean.TYPE.DOUBLE_CLICK.type || type == StepBean.TYPE.LONG_PRESS.type) {
            val floatWindow =
                PointFloat(activity, position + 1, step, PointCallback(activity, step))
            floatWindow.show()
            activity.floats!!.add(floatWindow)
        } else if (type == StepBean.TYPE.SWIPE.type) {
            val swipeWindow =
                SwipeFloat(activity, position + 1, step, SwipeCallback(activity, step))
            swipeWindow.show()
            activity.swipes.add(swipeWindow)
        }
    }
}

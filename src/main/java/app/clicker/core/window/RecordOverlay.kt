package app.clicker.core.window

import android.app.Activity
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager

import app.clicker.core.event.ScriptEvent
import app.logging.Logger
import app.floatwindow.FloatView
import org.greenrobot.eventbus.EventBus

import com.lorlalia.autoclicker.bean.PointBean
import com.lorlalia.autoclicker.bean.StepBean
import com.lorlalia.autoclicker.bean.SwipeBean

import free.automatic.autoclick.R

import kotlin.math.abs

/**
 * Turns touches on the overlay view into recorded click and swipe steps, and hides the view for
 * 500 ms after each step.
 */
class RecordOverlay(
    val context: Activity,
    val listener: StepRecordedListener?
) : FloatView {
    var wm: WindowManager? = null
    var lp: WindowManager.LayoutParams? = null
    var view: View? = null
    var lastStepTime: Long = 0
    val typeNames: Array<String> = context.resources.getStringArray(R.array.type_names)

    // Reads the status bar height from the internal dimen resources, 60px if that fails
    fun getStatusBarHeight(): Int {
        var statusHeight = 0
        try {
            val c = Class.forName("com.android.internal.R\$dimen")
            val o = c.newInstance()
            val field = c.getField("status_bar_height")
            val x = field[o].toString().toInt()
            statusHeight = context.resources.getDimensionPixelSize(x)
        } catch (e: Exception) {
            e.printStackTrace()
            statusHeight = 60
        }
        Logger.log("statusHeight: $statusHeight")
        return statusHeight
    }

    fun addStep(entity: ScriptEvent, stepEntity: StepBean) {
        stepEntity.delayType = StepBean.DELAY.FIX.type
        // The first step keeps its default minDelay. Each later step stores the milliseconds since
        // the previous one, so a tap 1500 ms after the last gets 1500.
        if (lastStepTime != 0L) {
            stepEntity.minDelay = (System.currentTimeMillis() - lastStepTime).toInt()
        }
        EventBus.getDefault().post(entity)
        // This is stamped after handleStep, so the handling time is not counted in the next step's
        // delay.
        lastStepTime = System.currentTimeMillis()

        listener?.onStepRecorded(stepEntity)

        // HideSoonThread makes the view visible again once its delay has passed.
        setViewVisible(false)
        HideSoonThread(::setViewVisible, 500).start()
    }

    fun setViewVisible(visible: Boolean) {
        // The view must be set before this is called, or it throws NullPointerException.
        view!!.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun dismiss() {
        Logger.log("removeRecordWindow")
        try {
            // Only wm is cleared, so calling dismiss again does nothing.
            if (view != null && wm != null) {
                wm!!.removeView(view)
                wm = null
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    inner class RecordTouchListener : View.OnTouchListener {
        var downX = 0f
        var downY = 0f
        override fun onTouch(v: View, event: MotionEvent): Boolean {
            val action = event.action
            val x = event.x
            val y = event.y
            if (action == MotionEvent.ACTION_DOWN) {
                downX = x
                downY = y
            } else if (action == MotionEvent.ACTION_UP) {
                // A movement of at most 20px counts as a click, anything more as a swipe
                if (abs(x - downX) <= 20 && abs(y - downY) <= 20) {
                    // The status bar height is added to y, so a touch at y=300 with a 60px bar is
                    // stored as 360.
                    val pointBean = PointBean(x.toInt(), y.toInt() + getStatusBarHeight())
                    val item = ScriptEvent(StepBean.TYPE.CLICK.type)
                    val step = StepBean()
                    step.point = pointBean
                    step.type = item.type
                    // typeNames is indexed by the type value, so it needs an entry for every type
                    // used.
                    step.name = typeNames[item.type]
                    item.stepBean = step
                    addStep(item, step)
                } else {
                    val left = downX.toInt()
                    val top = downY.toInt() + getStatusBarHeight()
                    val right = x.toInt()
                    val bottom = y.toInt() + getStatusBarHeight()
                    val swipeBean = SwipeBean(left, top, right, bottom)
                    val item = ScriptEvent(StepBean.TYPE.SWIPE.type)
                    val step = StepBean()
                    step.swipe = swipeBean
                    item.stepBean = step
                    step.type = item.type
                    step.name = typeNames[item.type]
                    addStep(item, step)
                }
            }
            // Consuming ACTION_DOWN is what lets this listener receive the matching ACTION_UP.
            return true
        }
    }

    interface StepRecordedListener {
        fun onStepRecorded(stepBean: StepBean)
    }
}

/*
 * Records click and swipe steps through a float view whose TouchListener turns each finger-down
 * and finger-up pair into a StepBean with a matching ScriptEvent. recordStep then stamps the delay
 * since the previous step, posts the event on EventBus, passes the bean to the optional
 * StepListener and hides the view. floatView and windowManager are assigned from outside, and
 * dismiss removes the view from that manager.
 */
package app.floatwindow

import android.app.Activity
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import org.greenrobot.eventbus.EventBus
import com.lorlalia.autoclicker.bean.PointBean
import com.lorlalia.autoclicker.bean.StepBean
import com.lorlalia.autoclicker.bean.SwipeBean
import free.automatic.autoclick.R
import app.clicker.core.event.ScriptEvent
import app.logging.Logger
import app.clicker.core.window.HideSoonThread

/**
 * 录制脚本时的悬浮窗，记录单击和滑动步骤
 */
class RecordFloat(
        val context: Activity,
        /**
         * 交互监听
         */
        private val listener: StepListener?) : FloatView {

    /**
     * Set to null after a successful removal, so a later dismiss skips removeView.
     */
    internal var windowManager: WindowManager? = null
    lateinit var layoutParams: WindowManager.LayoutParams

    //关联的悬浮窗
    var floatView: View? = null

    //上一次录制步骤的时间
    private var lastStepTime: Long = 0

    //步骤类型名字列表
    private val typeNames: Array<String>

    /**
     * 录制条的触摸事件，松开时记录单击或滑动
     */
    internal inner class TouchListener : View.OnTouchListener {
        /**
         * 手指按下的点为(x, y)
         */
        private var downX: Float = 0f
        private var downY: Float = 0f

        // Returns true for every event so the view keeps the gesture, but only ACTION_DOWN and
        // ACTION_UP are acted on.
        override fun onTouch(v: View, event: MotionEvent): Boolean {
            val action = event.action
            val x = event.x
            val y = event.y
            if (action == MotionEvent.ACTION_DOWN) { //按下处理
                downX = x
                downY = y
            } else if (action == MotionEvent.ACTION_UP) {    //松开处理
                // Both axes must stay within 20 px for a click: down (100,100) with up (115,90) is
                // a click, while up (130,100) is a swipe.
                if (Math.abs(x - downX) <= 20 && Math.abs(y - downY) <= 20) {
                    //移动距离短就是单击
                    val pointBean = PointBean(x.toInt(), y.toInt() + statusBarHeight)
                    val scriptEvent = ScriptEvent(StepBean.TYPE.CLICK.type)

                    val stepBean = StepBean()
                    stepBean.point = pointBean
                    stepBean.type = scriptEvent.type
                    // type_names is indexed by the step type value, so it needs an entry at that
                    // index.
                    stepBean.name = typeNames[stepBean.type]

                    scriptEvent.stepBean = stepBean

                    recordStep(scriptEvent, stepBean)
                } else {
                    // Both swipe ends get the status bar offset on y only, and each
                    // statusBarHeight read repeats the lookup.
                    val swipeBean = SwipeBean(downX.toInt(), downY.toInt() + statusBarHeight, x.toInt(), y.toInt() + statusBarHeight)
                    val scriptEvent = ScriptEvent(StepBean.TYPE.SWIPE.type)
                    val stepBean = StepBean()
                    stepBean.swipe = swipeBean
                    scriptEvent.stepBean = stepBean
                    stepBean.type = scriptEvent.type
                    stepBean.name = typeNames[stepBean.type]

                    recordStep(scriptEvent, stepBean)
                }
            }
            return true
        }

    }

    /**
     * 录制一次动作
     */
    fun recordStep(event: ScriptEvent, bean: StepBean) {
        // The first step after construction leaves minDelay at the StepBean default, since
        // lastStepTime is still 0.
        bean.delayType = StepBean.DELAY.FIX.type
        if (lastStepTime != 0L) {
            // For example, a previous step at 10000 ms and this one at 12350 ms gives a delay of
            // 2350.
            bean.minDelay = (System.currentTimeMillis() - lastStepTime).toInt()
        }

        EventBus.getDefault().post(event)
        // Taken after posting, so time spent in EventBus delivery is left out of the next step's
        // delay.
        lastStepTime = System.currentTimeMillis()

        //回传这个步骤
        if (listener != null) {
            listener.onStep(bean)
        }
        // The bar is hidden after every recorded step. HideSoonThread shows it again after 500 ms.
        setViewVisible(false)
        HideSoonThread(::setViewVisible, 500).start()
    }

    /**
     * 开始或停止录制：录制时全屏录制层接收触摸
     */
    fun setRecording(recording: Boolean) = setViewVisible(recording)

    /**
     * 设置录制浮窗是否可见
     */
    fun setViewVisible(visible: Boolean) {
        // Throws if floatView is still null, including on the call recordStep makes after each
        // step.
        floatView!!.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun dismiss() {
        Logger.log("removeRecordWindow")
        try {
            // If removeView throws, the exception is printed and windowManager stays set.
            if (floatView != null && windowManager != null) {
                windowManager!!.removeView(floatView)
                windowManager = null
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

    }

    /**
     * 状态栏的高度，用于把触摸坐标换算为屏幕坐标，获取失败时为 60
     */
    private val statusBarHeight: Int
        get() {
            var statusHeight = 60
            try {
                // Reads the status_bar_height resource id by reflection, then resolves it to
                // pixels; any failure falls to the catch.
                val c = Class.forName("com.android.internal.R\$dimen")
                val o = c.newInstance()
                val field = c.getField("status_bar_height")
                val x = field.get(o)
                statusHeight = Integer.parseInt(x.toString())
                statusHeight = context.resources.getDimensionPixelSize(statusHeight)
            } catch (e: Exception) {
                e.printStackTrace()
                statusHeight = 60
            }

            Logger.log("statusHeight: $statusHeight")

            return statusHeight
        }

    /**
     * 加载步骤类型名字
     */
    init {
        typeNames = context.resources.getStringArray(R.array.type_names)
    }

    /**
     * 录制步骤的监听接口
     */
    interface StepListener {
        fun onStep(bean: StepBean)
    }

}

package lib.floatwindow.core

import android.animation.TimeInterpolator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.PixelFormat
import android.os.Build
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.WindowManager
import lib.floatwindow.core.config.FloatDimension
import lib.floatwindow.core.config.FloatFlag
import lib.floatwindow.core.listener.FloatWindowListener
import kotlin.math.abs

/**
 * Stand-in for the floating-window library (not served): overlay windows added through the
 * WindowManager and kept by tag. Sizes and positions are given as ratios of the screen; a window
 * moves as its FloatFlag says and reports its position while dragged.
 */
class FloatWindow private constructor(private val builder: Builder) {
    private val windowManager = builder.context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    private val layoutParams = WindowManager.LayoutParams().apply {
        type = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
        else @Suppress("DEPRECATION") WindowManager.LayoutParams.TYPE_PHONE
        format = PixelFormat.RGBA_8888
        flags = (if (builder.focusable) 0 else WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) or
            (if (builder.touchable) 0 else WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) or
            WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
        gravity = builder.gravity
        width = builder.width
        height = builder.height
        x = builder.x
        y = builder.y
    }
    private var added = false

    var x: Int
        get() = layoutParams.x
        set(value) {
            layoutParams.x = value
            update()
        }

    var y: Int
        get() = layoutParams.y
        set(value) {
            layoutParams.y = value
            update()
        }

    init {
        if (builder.moveType != FloatFlag.INACTIVE) builder.view!!.setOnTouchListener(DragListener())
    }

    fun show() {
        if (!added) {
            windowManager.addView(builder.view, layoutParams)
            added = true
        }
        builder.view!!.visibility = View.VISIBLE
        builder.stateListener?.onShow()
    }

    fun hide() {
        builder.view!!.visibility = View.GONE
        builder.stateListener?.onHide()
    }

    private fun update() {
        if (added) windowManager.updateViewLayout(builder.view, layoutParams)
    }

    private fun remove() {
        if (added) windowManager.removeViewImmediate(builder.view)
        added = false
        builder.stateListener?.onDismiss()
    }

    @SuppressLint("ClickableViewAccessibility")
    private inner class DragListener : View.OnTouchListener {
        private var downX = 0f
        private var downY = 0f
        private var startX = 0
        private var startY = 0
        private var dragging = false

        override fun onTouch(v: View, event: MotionEvent): Boolean {
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    downX = event.rawX
                    downY = event.rawY
                    startX = layoutParams.x
                    startY = layoutParams.y
                    dragging = false
                }
                MotionEvent.ACTION_MOVE -> {
                    val dx = event.rawX - downX
                    val dy = event.rawY - downY
                    if (!dragging && (abs(dx) > touchSlop || abs(dy) > touchSlop)) {
                        dragging = true
                        builder.stateListener?.onMoveStart()
                    }
                    if (dragging) {
                        layoutParams.x = startX + dx.toInt()
                        layoutParams.y = startY + dy.toInt()
                        update()
                        builder.stateListener?.onPositionUpdate(layoutParams.x, layoutParams.y)
                    }
                }
                MotionEvent.ACTION_UP -> {
                    if (!dragging) v.performClick()
                    else if (builder.moveType == FloatFlag.SLIDE) slideToEdge(v)
                    else builder.stateListener?.onMoveEnd()
                }
            }
            return true
        }

        private val touchSlop get() = ViewConfiguration.get(builder.context).scaledTouchSlop

        private fun slideToEdge(v: View) {
            val screenWidth = builder.context.resources.displayMetrics.widthPixels
            val end = if (layoutParams.x + v.width / 2 < screenWidth / 2) 0 else screenWidth - v.width
            ValueAnimator.ofInt(layoutParams.x, end).apply {
                duration = builder.duration
                builder.interpolator?.let { interpolator = it }
                addUpdateListener {
                    x = it.animatedValue as Int
                    builder.stateListener?.onPositionUpdate(layoutParams.x, layoutParams.y)
                }
                start()
            }
            builder.stateListener?.onMoveEnd()
        }
    }

    class Builder(val context: Context) {
        var view: View? = null
        var width = WindowManager.LayoutParams.WRAP_CONTENT
        var height = WindowManager.LayoutParams.WRAP_CONTENT
        var gravity = Gravity.TOP or Gravity.START
        var x = 0
        var y = 0
        var moveType = FloatFlag.ACTIVE
        var duration = 300L
        var interpolator: TimeInterpolator? = null
        var desktopShow = false
        /** Whether the window takes key input (for text fields). */
        var focusable = false
        var touchable = true
        var tag = "default_float_window_tag"
        var stateListener: FloatWindowListener? = null

        private fun of(dimension: FloatDimension, ratio: Float): Int {
            val metrics = context.resources.displayMetrics
            return ((if (dimension == FloatDimension.WIDTH) metrics.widthPixels else metrics.heightPixels) * ratio).toInt()
        }

        fun setWidth(dimension: FloatDimension, ratio: Float) = apply { width = of(dimension, ratio) }

        fun setX(dimension: FloatDimension, ratio: Float) = apply { x = of(dimension, ratio) }

        fun setY(dimension: FloatDimension, ratio: Float) = apply { y = of(dimension, ratio) }

        fun setMoveType(type: FloatFlag) = apply { moveType = type }

        /** Creates the window under its tag, unless one with that tag exists; show() adds it. */
        fun build() {
            if (!windows.containsKey(tag)) windows[tag] = FloatWindow(this)
        }
    }

    companion object {
        /** The windows built and not destroyed, by tag. */
        @JvmStatic
        val windows = LinkedHashMap<String, FloatWindow>()

        @JvmStatic
        fun get(tag: String): FloatWindow = windows[tag] ?: throw IllegalStateException("No float window tagged $tag")

        @JvmStatic
        fun destroy(tag: String) {
            windows.remove(tag)?.remove()
        }

        @JvmStatic
        fun destroyAll() {
            windows.keys.toList().forEach { destroy(it) }
        }

        @JvmStatic
        fun hideAll() {
            windows.values.forEach { it.hide() }
        }
    }
}

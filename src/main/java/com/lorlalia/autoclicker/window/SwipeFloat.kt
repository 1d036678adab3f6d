/*
 * Draws a swipe step as three floating windows: two draggable 100 px markers for its ends and a
 * full-screen line window between them. show builds the line first, then both markers, then calls
 * onMoved, which reads the markers' positions, redraws the line and reports the centres to the
 * listener. Every marker drag calls onMoved again. dismiss destroys all three windows.
 */
package com.lorlalia.autoclicker.window

import android.app.Activity
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.floatwindow.FloatView
import com.lorlalia.autoclicker.App
import com.lorlalia.autoclicker.bean.StepBean
import com.lorlalia.autoclicker.bean.SwipeBean
import free.automatic.autoclick.R
import lib.floatwindow.core.FloatWindow
import lib.floatwindow.core.config.FloatFlag
import lib.floatwindow.core.listener.FloatWindowListener

/**
 * 滑动步骤的标记：起点 node<t>、终点 node<t>end 和两者之间的连线 line<t>，拖动标记时回调两端中心点
 */
class SwipeFloat(
    private val activity: Activity,
    index: Int,
    var stepBean: StepBean,
    private val listener: SwipeListener?
) : FloatView {
    /**
     * Fixed at construction, so the label keeps this number even if the step's position changes
     * later.
     */
    private val indexText = index.toString()
    /**
     * Tags are built from createTime on each read, so swipe steps with different createTime values
     * get separate windows.
     */
    private val start get() = "node${stepBean.createTime}"
    private val end get() = "node${stepBean.createTime}end"
    private val line get() = "line${stepBean.createTime}"
    /**
     * Set in show, and onMoved reads it, so show must run before any marker can move.
     */
    private lateinit var lineView: LineView

    fun show() {
        // On a 1080 by 2400 screen, the default swipe goes from (324, 1200) to (756, 1200).
        val metrics = activity.resources.displayMetrics
        // A new swipe goes from 30% to 70% of the width, halfway down the screen.
        val swipe = stepBean.swipe ?: SwipeBean(
            (metrics.widthPixels * 0.3f).toInt(), metrics.heightPixels / 2,
            (metrics.widthPixels * 0.7f).toInt(), metrics.heightPixels / 2
        )
        lineView = LineView(activity)
        val builder = FloatWindow.Builder(App.context)
        builder.view = lineView
        builder.width = ViewGroup.LayoutParams.MATCH_PARENT
        builder.height = ViewGroup.LayoutParams.MATCH_PARENT
        // Marked not touchable because it covers the whole screen.
        builder.touchable = false
        builder.setMoveType(FloatFlag.INACTIVE)
        builder.desktopShow = true
        builder.tag = line
        builder.build()
        FloatWindow.get(line).show()
        showMarker(start, swipe.startX, swipe.startY)
        showMarker(end, swipe.endX, swipe.endY)
        // Called once both markers exist, so the line and listener start from the saved or default
        // ends.
        onMoved()
    }

    /** A 100 px marker centred on (x, y). */
    private fun showMarker(tag: String, x: Int, y: Int) {
        val view = LayoutInflater.from(activity).inflate(R.layout.layout_point, null)
        view.findViewById<TextView>(R.id.tv_index).text = indexText
        val builder = FloatWindow.Builder(App.context)
        builder.view = view
        builder.width = 100
        builder.height = 100
        builder.setMoveType(FloatFlag.ACTIVE)
        builder.desktopShow = true
        builder.tag = tag
        builder.stateListener = object : FloatWindowListener {
            override fun onPositionUpdate(x: Int, y: Int) = onMoved()
            override fun onHide() {}
            override fun onMoveStart() {}
            override fun onMoveEnd() {}
            override fun onBackToDesktop() {}
            override fun onDismiss() {}
            override fun onShow() {}
        }
        builder.build()
        FloatWindow.get(tag).show()
        // x and y are the window's top-left corner, so 50 is subtracted to centre the 100 px
        // marker on the point; onMoved adds it back.
        FloatWindow.get(tag).x = x - 50
        FloatWindow.get(tag).y = y - 50
        // Tapping a marker edits the step's delays, not its position.
        view.setOnClickListener { SettingFloat(activity).show(stepBean) }
    }

    /** Redraws the line and reports both centres. */
    private fun onMoved() {
        val sx = FloatWindow.get(start).x + 50
        val sy = FloatWindow.get(start).y + 50
        val ex = FloatWindow.get(end).x + 50
        val ey = FloatWindow.get(end).y + 50
        // For example, a start window at (274, 1150) gives a centre of (324, 1200).
        lineView.points = intArrayOf(sx, sy, ex, ey)
        lineView.invalidate()
        listener?.onSwipeMoved(sx, sy, ex, ey)
    }

    override fun dismiss() {
        FloatWindow.destroy(start)
        FloatWindow.destroy(end)
        FloatWindow.destroy(line)
    }

    interface SwipeListener {
        fun onSwipeMoved(startX: Int, startY: Int, endX: Int, endY: Int)
    }

    private class LineView(context: Context) : View(context) {
        /**
         * Holds start x, start y, end x and end y; all are zero until the first onMoved.
         */
        var points = IntArray(4)
        private val paint = Paint().apply {
            color = Color.parseColor("#E91E63")
            strokeWidth = 6f
        }

        override fun onDraw(canvas: Canvas) {
            canvas.drawLine(points[0].toFloat(), points[1].toFloat(), points[2].toFloat(), points[3].toFloat(), paint)
        }
    }
}

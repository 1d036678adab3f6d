/*
 * Shows a draggable 100 by 100 floating marker labelled with a step's index and keeps the caller
 * told where its center is. show() inflates the label, builds the window under a tag made from the
 * step's createTime, and later looks it up and removes it by that same tag. The center is reported
 * once after placement and again on every position update, and a tap opens the step's settings.
 */
package com.lorlalia.autoclicker.window

import app.logging.Logger
import lib.floatwindow.core.FloatWindow
import lib.floatwindow.core.config.FloatDimension
import lib.floatwindow.core.config.FloatFlag
import lib.floatwindow.core.listener.FloatWindowListener
import app.floatwindow.FloatView

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import com.lorlalia.autoclicker.App
import com.lorlalia.autoclicker.bean.StepBean

import free.automatic.autoclick.R

class PointFloat(
    private val activity: Activity,
    index: Int,
    var stepBean: StepBean,
    private val listener: PositionListener?
) : FloatView {


    private lateinit var view: View
    /**
     * Kept only as text for the label set in show().
     */
    private val indexText = index.toString()

    fun show() {
        Logger.debug("initWindowManager")
        view = LayoutInflater.from(activity).inflate(R.layout.layout_point, null)
        view.findViewById<TextView>(R.id.tv_index).text = indexText
        val builder = FloatWindow.Builder(App.context)
        builder.view = view
        builder.width = 100                               //设置悬浮控件宽高
        builder.height = 100
        builder.setX(FloatDimension.WIDTH, 0.5f)          //设置悬浮控件对于x轴的位置
        builder.setY(FloatDimension.HEIGHT, 0.5f)
        builder.setMoveType(FloatFlag.ACTIVE)
        builder.desktopShow = true                        //设置在桌面显示
        // Each later lookup and dismiss() must rebuild exactly this string to reach the same
        // window.
        builder.tag = "node${stepBean.createTime}"
        builder.stateListener = object : FloatWindowListener {
            // Adding 50, half the 100 size, turns the reported top-left corner into the center: x
            // 200 gives 250.
            override fun onPositionUpdate(x: Int, y: Int) {
                // 回调控件中心点坐标
                listener?.onPoint(x + 50, y + 50)
            }

            override fun onHide() {
            }

            override fun onMoveStart() {
            }

            override fun onMoveEnd() {
            }

            override fun onBackToDesktop() {
            }

            override fun onDismiss() {
            }

            override fun onShow() {                       //显示的生命周期回调
            }
        }
        builder.build()
        // build() must run first, or get() has nothing under this tag to return.
        FloatWindow.get("node${stepBean.createTime}").show()
        // A saved point is the window's center, so its top-left corner is the point less 50 and
        // the center reported below is the point again.
        stepBean.point?.let {
            FloatWindow.get("node${stepBean.createTime}").x = it.x - 50
            FloatWindow.get("node${stepBean.createTime}").y = it.y - 50
        }
        // 回调控件中心点坐标
        listener?.onPoint(FloatWindow.get("node${stepBean.createTime}").x+50,FloatWindow.get("node${stepBean.createTime}").y+50)
        // Reads stepBean when tapped, so it passes whichever bean is assigned by then.
        view.setOnClickListener {
            SettingFloat(activity).show(stepBean)
        }
    }

    override fun dismiss() {
        // Uses only the tag, not the inflated view.
        FloatWindow.destroy("node${stepBean.createTime}")
    }


   /**
    * Receives the marker's center, not its corner.
    */
   interface PositionListener{
        fun onPoint(x: Int,y: Int)
    }
}

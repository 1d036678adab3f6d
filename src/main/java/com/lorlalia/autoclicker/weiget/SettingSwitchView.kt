/*
 * A row with a label from android:text and a switch whose state changes only through setCheck.
 */
package com.lorlalia.autoclicker.weiget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView

/**
 * A settings row with a switch. The row's click listener decides the new state and sets it.
 */
class SettingSwitchView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    private val switch = Switch(context)

    init {
        gravity = Gravity.CENTER_VERTICAL
        val label = TextView(context)
        label.text = context.obtainStyledAttributes(attrs, intArrayOf(android.R.attr.text)).run {
            getText(0).also { recycle() }
        }
        label.textSize = 16f
        // With the switch neither clickable nor focusable, taps reach the row's own listener,
        // which then calls setCheck. Otherwise the switch would toggle itself.
        switch.isClickable = false
        switch.isFocusable = false
        addView(label, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        addView(switch)
    }

    /**
     * Reads the switch, so it reflects the last setCheck.
     */
    fun isChecked() = switch.isChecked

    fun setCheck(checked: Boolean) {
        switch.isChecked = checked
    }
}

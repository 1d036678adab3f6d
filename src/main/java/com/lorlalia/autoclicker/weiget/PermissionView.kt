/*
 * A horizontal row with prompt text from the android:text attribute on the left and an apply
 * button on the right. The owner supplies the button's action.
 */
package com.lorlalia.autoclicker.weiget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import free.automatic.autoclick.R

/**
 * A prompt for a missing permission: its text (android:text) and a button that applies for it.
 */
class PermissionView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    private val apply = Button(context)

    init {
        gravity = Gravity.CENTER_VERTICAL
        setBackgroundColor(Color.parseColor("#FFF3E0"))
        val message = TextView(context)
        message.text = context.obtainStyledAttributes(attrs, intArrayOf(android.R.attr.text)).run {
            // recycle frees the typed array after reading; a missing attribute gives null, which
            // leaves the message empty.
            getText(0).also { recycle() }
        }
        message.setTextColor(Color.parseColor("#5D4037"))
        apply.setText(R.string.apply)
        // Zero width with weight 1 lets the message fill the space the button leaves.
        addView(message, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        addView(apply)
    }

    fun setOnApplyOnclickListener(listener: () -> Unit) {
        // Replaces any earlier listener.
        apply.setOnClickListener { listener() }
    }
}

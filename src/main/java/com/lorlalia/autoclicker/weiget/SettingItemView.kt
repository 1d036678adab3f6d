/*
 * A horizontal row: the label takes the free width and a right-hand text sits at the end.
 */
package com.lorlalia.autoclicker.weiget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView

/**
 * A settings row: its text (android:text, or setContentText) on the left, a value on the right.
 */
class SettingItemView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    private val content = TextView(context)
    private val right = TextView(context)

    init {
        gravity = Gravity.CENTER_VERTICAL
        content.text = context.obtainStyledAttributes(attrs, intArrayOf(android.R.attr.text)).run {
            // Read once at construction; after that only setContentText changes the label.
            getText(0).also { recycle() }
        }
        content.textSize = 16f
        addView(content, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        // The right text stays empty until setRightText is called.
        addView(right)
    }

    fun setContentText(text: CharSequence) {
        content.text = text
    }

    fun setRightText(text: CharSequence) {
        right.text = text
    }
}

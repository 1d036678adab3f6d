/*
 * Helpers around one floating input form. showInputWindow inflates window_input, lets the caller
 * fill fields, wires ok and cancel, and shows the window under a tag. field writes a form field,
 * and text and number read one back. number uses toIntOrNull, so "250" gives 250, while "", "2.5"
 * or " 5" give the fallback.
 */
package com.lorlalia.autoclicker.window

import android.app.Activity
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import free.automatic.autoclick.R
import lib.floatwindow.core.FloatWindow
import lib.floatwindow.core.config.FloatFlag

/**
 * Shows window_input as a focusable floating window under tag: bind fills the fields it uses,
 * ok hands the view to onOk and closes the window, cancel only closes it.
 */
internal fun showInputWindow(activity: Activity, tag: String, title: String, bind: (View) -> Unit, onOk: (View) -> Unit) {
    val view = LayoutInflater.from(activity).inflate(R.layout.window_input, null)
    view.findViewById<TextView>(R.id.tv_title).text = title
    bind(view)
    view.findViewById<View>(R.id.tv_cancel).setOnClickListener(CancelClickListener(tag))
    view.findViewById<View>(R.id.tv_ok).setOnClickListener {
        // The window is destroyed only after onOk returns.
        onOk(view)
        FloatWindow.destroy(tag)
    }
    // The window uses the application context; the activity is only used to inflate the view.
    val builder = FloatWindow.Builder(activity.applicationContext)
    builder.view = view
    builder.gravity = Gravity.CENTER
    builder.focusable = true
    builder.setMoveType(FloatFlag.INACTIVE)
    builder.desktopShow = true
    builder.tag = tag
    builder.build()
    FloatWindow.get(tag).show()
}

/** Shows the field id holding value. */
internal fun View.field(id: Int, value: Any?) {
    findViewById<TextView>(id).also {
        // Only the fields a caller binds are made visible; the others keep the layout's
        // visibility.
        it.visibility = View.VISIBLE
        // A null value shows as an empty field.
        it.text = value?.toString() ?: ""
    }
}

/** The field's text. */
internal fun View.text(id: Int): String = findViewById<TextView>(id).text.toString()

/** The field's number, or the fallback when it holds none. */
internal fun View.number(id: Int, fallback: Int): Int = text(id).toIntOrNull() ?: fallback

/*
 * When a view is clicked, destroys the floating window with the given tag and does nothing else.
 */
package com.lorlalia.autoclicker.window

import android.view.View
import lib.floatwindow.core.FloatWindow

/**
 * Closes the floating window registered under tag.
 */
class CancelClickListener(private val tag: String) : View.OnClickListener {
    override fun onClick(v: View?) {
        FloatWindow.destroy(tag)
    }
}

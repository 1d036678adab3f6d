/*
 * Consumes every long click by returning true, so the view's default long-press handling never
 * runs.
 */
package app.ad.listeners

import android.view.View

// 禁止长按
object LongClickConsumer : View.OnLongClickListener {
    override fun onLongClick(v: View): Boolean {
        return true
    }
}

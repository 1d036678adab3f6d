/*
 * Handles a tap on a bottom-sheet item. It logs a "bottom_sheet" event, destroys the float window
 * keyed "bottom_sheet", then reports the tapped position.
 */
package app.floatwindow

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import app.analytics.EventLogger
import android.view.View
import lib.floatwindow.core.FloatWindow

internal class BottomSheetClickListener(private val anchor: PopupAnchor, private val listener: PopupAnchor.IndexListener) : OnItemClickListener {
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        EventLogger.logEvent("bottom_sheet")
        FloatWindow.destroy("bottom_sheet")
        // The adapter position is passed on unchanged as the selected index.
        listener.onIndexSelected(position)
    }

}

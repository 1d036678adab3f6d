package app.floatwindow

import OooO0oO.OooO0Oo.OooO00o.OooO00o.OooO00o.OooO0Oo.OooO0O0
import app.analytics.EventLogger
import android.view.View

internal class BottomSheetClickListener(private val anchor: PopupAnchor, private val listener: PopupAnchor.IndexListener) : OooO0O0 {
    override fun OooO00o(adapter: OooO0oO.OooO0Oo.OooO00o.OooO00o.OooO00o.OooO0O0<*, *>, view: View, position: Int) {
        EventLogger.logEvent("bottom_sheet")
        // The tapped row's position is passed on unchanged as the selected index.
        listener.onIndexSelected(position)
    }

}

/*
 * Bundles the activity and view a popup anchors to, plus the callback type for a chosen index.
 */
package app.floatwindow

import android.app.Activity
import android.view.View

/**
 * 弹窗需要能够锚定某个view
 */
internal class PopupAnchor(//锚定的view所在的activity
        val context: Activity) {

    /**
     * 锚定的view
     */
    lateinit var anchorView: View

    /**
     * 选中索引的回调
     */
    interface IndexListener {
        fun onIndexSelected(index: Int)
    }

}

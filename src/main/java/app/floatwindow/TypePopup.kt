package app.floatwindow

import android.app.Activity
import android.view.View

/**
 * 选择步骤类型的底部弹窗
 */
class TypePopup(val context: Activity, val callback: TypePopupCallback) {
    var contentView: View? = null

    interface TypePopupCallback {
        fun onAdd(stepType: Int)
    }
}

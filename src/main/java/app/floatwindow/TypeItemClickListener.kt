package app.floatwindow

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import lib.floatwindow.core.FloatWindow

/**
 * 选中一种步骤类型：关闭类型弹窗，交给回调
 */
internal class TypeItemClickListener(private val popup: TypePopup) : OnItemClickListener {
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        FloatWindow.destroy("select_type")
        // The row position is the step type, as type_names is ordered by type.
        popup.callback.onAdd(position)
    }
}

package app.floatwindow

import com.lorlalia.autoclicker.window.EditNodeFloat

/**
 * 编辑节点浮窗的回调，通知节点列表对应的位置
 *
 * @param position 当前修改的StepBean在界面集合中的位置
 */
internal class RemoveItemCallback(private val controller: AsyncHandleStatus, private val position: Int) : EditNodeFloat.OnRemoveListener {
    override fun onRemoveRequested() {
        // Uses the position captured when this callback was built. nodeAdapter must be set.
        controller.nodeAdapter!!.OooO0Oo(position)
    }
}

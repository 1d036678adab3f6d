package app.floatwindow

import com.lorlalia.autoclicker.window.EditNodeFloat

/**
 * 编辑节点浮窗的回调，通知节点列表对应的位置
 *
 * @param position 当前修改的StepBean在界面集合中的位置
 */
internal class RemoveItemCallback(private val controller: ScriptFloatPanel, private val position: Int) : EditNodeFloat.EditNodeListener {
    override fun onEditNode() {
        // Uses the position captured when this callback was built. stepAdapter must be set.
        controller.stepAdapter!!.notifyItemChanged(position)
    }
}

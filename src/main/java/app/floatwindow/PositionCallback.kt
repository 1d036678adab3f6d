/*
 * Turns a popup choice into an insert position for controller.showTypePopup.
 */
package app.floatwindow

/**
 * 根据选中的索引确定插入位置
 *
 * @param position 用户原本选中的position
 */
internal class PositionCallback(private val controller: ScriptFloatPanel, private val position: Int) : PopupAnchor.IndexListener {
    /**
     * 选中第 0 项时使用原位置，否则使用下一个位置
     */
    override fun onIndexSelected(index: Int) {
        // For example, with position 3, index 0 gives 3 and any other index gives 4.
        controller.showTypePopup(if (index == 0) position else position + 1)
    }
}

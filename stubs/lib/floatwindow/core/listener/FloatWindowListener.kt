package lib.floatwindow.core.listener

/** Part of the floating-window library stand-in: a window's position and state callbacks. */
interface FloatWindowListener {
    fun onPositionUpdate(x: Int, y: Int)
    fun onHide()
    fun onMoveStart()
    fun onMoveEnd()
    fun onBackToDesktop()
    fun onDismiss()
    fun onShow()
}

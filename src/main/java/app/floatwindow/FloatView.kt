package app.floatwindow

/** A floating window that can be closed. */
interface FloatView {
    fun dismiss()
}

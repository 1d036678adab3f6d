package app.ad.popup

/** Receives the text confirmed in an input popup. */
interface ValueChangeListener {
    fun applyContent(text: String)
}

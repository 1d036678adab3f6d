package app.ad.popup

/** Receives the position chosen in a list popup. */
interface ItemSelectListener {
    fun onItemSelected(pos: Int)
}

package app.clicker.core.window

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Waits on its own thread so the caller is not blocked; an interrupt only cuts the wait short, and
 * the overlay is still shown afterwards.
 */
class HideSoonThread(val setViewVisible: (Boolean) -> Unit, val delayMillis: Long) : Thread() {
    override fun run() {
        super.run()
        try {
            sleep(delayMillis)
        } catch (e: InterruptedException) {
            e.printStackTrace()
        }
        // Show the overlay again on the main thread once the delay has passed
        GlobalScope.launch(Dispatchers.Main) {
            setViewVisible(
                true
            )
        }
    }

}

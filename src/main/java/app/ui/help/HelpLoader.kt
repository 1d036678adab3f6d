/*
 * Fetches help text over the network on its own thread when started; a non-empty result is cached
 * under the key help and passed to the fragment.
 */
package app.ui.help

import android.text.TextUtils
import app.clicker.core.storage.MmkvHelper
import app.permissions.AppLinkHandler
import app.logging.Logger
import com.lorlalia.autoclicker.ui.help.HelpFragment

class HelpLoader(private val fragment: HelpFragment) : Thread() {
    override fun run() {
        val text = AppLinkHandler.getUrlText("https://storage.example/app/autoclick/help_dk_xiaomi.txt")
        Logger.info(text)
        if (TextUtils.isEmpty(text)) return
        MmkvHelper.instance!!.putString("help", text)
        // showHelp runs on this worker thread, so it must move any view changes to the main
        // thread.
        fragment.showHelp(text)
    }
}

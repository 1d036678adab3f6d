package app.ui.help

import android.text.TextUtils
import androidx.appcompat.app.AppCompatDelegateImpl
import app.permissions.AppLinkHandler
import app.logging.Logger
import com.lorlalia.autoclicker.ui.help.HelpFragment

class HelpLoader(private val fragment: HelpFragment) : Thread() {
    override fun run() {
        val text = AppLinkHandler.fetchText("https://storage.example/app/autoclick/help_dk_xiaomi.txt")
        Logger.info(text)
        if (TextUtils.isEmpty(text)) return
        AppCompatDelegateImpl.OooOOO0_2.o000O0Oo("help", text)
        fragment.showHelp(text)
    }
}

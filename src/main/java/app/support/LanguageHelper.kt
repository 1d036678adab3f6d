package app.support

import android.content.Context
import java.util.Locale

/** Switches the app's resources to a language code such as "zh" or "en". */
object LanguageHelper {
    @Suppress("DEPRECATION")
    fun applyLanguage(context: Context, lang: String) {
        val locale = Locale(lang)
        Locale.setDefault(locale)
        val resources = context.applicationContext.resources
        val configuration = resources.configuration
        configuration.setLocale(locale)
        resources.updateConfiguration(configuration, resources.displayMetrics)
    }
}

/*
 * Saves the tapped language, applies it, and restarts the app from its launch intent.
 */
package app.ui.setting

import android.content.DialogInterface
import android.content.Intent
import app.support.LanguageHelper
import app.clicker.core.storage.MmkvHelper
import com.lorlalia.autoclicker.ui.setting.SettingFragment

class LanguageDialogListener(val fragment: SettingFragment, val languages: Array<String>)
    : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        // which is the tapped row, so the dialog's rows must follow the order of languages.
        val lang = languages[which]
        MmkvHelper.instance!!.putString("language", lang)
        LanguageHelper.applyLanguage(fragment.requireContext(), lang)
        val activity = fragment.requireActivity()
        val launchIntent =
            activity.packageManager.getLaunchIntentForPackage(activity.packageName)
        // CLEAR_TOP with NEW_TASK relaunches the entry activity so screens are rebuilt in the new
        // language; the current activity then finishes.
        launchIntent!!.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
        activity.startActivity(launchIntent)
        activity.finish()
        dialog.dismiss()
    }
}

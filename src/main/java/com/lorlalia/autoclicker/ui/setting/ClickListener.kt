/*
 * Handles taps on the settings rows of SettingFragment: each row gets its own instance, and the
 * integer kind given at construction picks the action. The switch rows read their current state
 * through the fragment's findCachedView, store the flipped value with MmkvHelper, then redraw the
 * switch. The language row opens a single-choice dialog, the four value rows call
 * SettingFragment.showInputPopup with a type code, and the two document rows open MWebActivity.
 */
package com.lorlalia.autoclicker.ui.setting

import app.clicker.core.storage.MmkvHelper
import app.ui.setting.LanguageDialogListener

import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.view.Gravity
import android.view.View

import androidx.appcompat.app.AlertDialog

import com.lorlalia.autoclicker.R as ViewR
import com.lorlalia.autoclicker.admanager.webview.MWebActivity
import com.lorlalia.autoclicker.weiget.SettingSwitchView

import free.automatic.autoclick.R

/**
 * One listener type for every settings row, with kind selecting the action.
 */
class ClickListener(private val kind: Int, private val target: SettingFragment) : View.OnClickListener {
    override fun onClick(v: View) {
        when (kind) {
            SWITCH_DONE_BACK_APP -> {
                // The new value is the inverse of what the switch shows now. It is stored before
                // the view is updated, so the stored flag and the switch stay in step as long as
                // both change only here.
                val isChecked = !(target.findCachedView(ViewR.id.ss_script_done) as SettingSwitchView).isChecked()
                MmkvHelper.put("key_script_done_back_app", isChecked)
                (target.findCachedView(ViewR.id.ss_script_done) as SettingSwitchView).setCheck(isChecked)
            }
            SWITCH_CREATE_BACK_APP -> {
                val isChecked = !(target.findCachedView(ViewR.id.ss_create_done) as SettingSwitchView).isChecked()
                MmkvHelper.put("key_create_done_back_app", isChecked)
                (target.findCachedView(ViewR.id.ss_create_done) as SettingSwitchView).setCheck(isChecked)
            }
            SELECT_LANGUAGE -> {
                var language = MmkvHelper.getLanguage()
                var checkedItem = SettingFragment.DEFAULT_POSITION
                // Labels and keys are parallel arrays: index 0 is Chinese with key "zh" and index
                // 1 is English with "en". LanguageDialogListener receives only the keys.
                val languages = arrayOf(
                    "中文",
                    "English"
                )
                val languagesKey = arrayOf(
                    "zh",
                    "en"
                )
                // Any stored language other than "zh" preselects the second entry, so "en" or any
                // unknown code shows English as checked.
                if (!language.equals("zh")) {
                    checkedItem = 1
                }
                val setLanguage = AlertDialog.Builder(target.requireContext())
                setLanguage.setTitle(target.getString(R.string.language_select))
                setLanguage.setSingleChoiceItems(
                    languages,
                    checkedItem,
                    LanguageDialogListener(target, languagesKey)
                )
                val dialog = setLanguage.create()
                dialog.show()
                // The window is resized after show(), once the dialog's window exists. On a
                // display 1080 px wide, the width becomes (1080 * 0.95).toInt() = 1026 px,
                // centred.
                val window = dialog.window
                val attributes = window!!.attributes
                val display = target.requireActivity().windowManager.defaultDisplay //为获取屏幕宽、高
                attributes.width = (display.width * 0.95).toInt()
                attributes.gravity = Gravity.CENTER
                window.attributes = attributes
            }
            SWITCH_STOPS -> {
                val isChecked = !(target.findCachedView(ViewR.id.ss_stops) as SettingSwitchView).isChecked()
                MmkvHelper.put("key_avoid_stops", isChecked)
                (target.findCachedView(ViewR.id.ss_stops) as SettingSwitchView).setCheck(isChecked)
                // Only turning the switch on opens the system screen that asks to ignore battery
                // optimizations for this package. Turning it off just stores false.
                if (isChecked) {
                    val intent = Intent()
                    intent.action = Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS
                    intent.data = Uri.parse("package:" + target.requireContext().packageName)
                    target.startActivity(intent)
                }
            }
            SET_CLICK_COUNT -> {
                // Type codes 1 to 4 choose which stored value the popup edits, matching the list
                // above showInputPopup.
                SettingFragment.showInputPopup(
                        target,
                        1
                )
            }
            SET_TOUCH_DURATION -> {
                SettingFragment.showInputPopup(
                        target,
                        2
                )
            }
            SET_DEAL_COUNT -> {
                SettingFragment.showInputPopup(
                        target,
                        3
                )
            }
            SET_SWIPE_DURATION -> {
                SettingFragment.showInputPopup(
                        target,
                        4
                )
            }
            SEE_PRIVACY -> {
                // Both document rows build an explicit intent to MWebActivity. They differ only in
                // the address and the title string placed in the "url" and "title" extras.
                val intent = Intent(
                    target.context,
                    MWebActivity::class.java
                )
                val url = "https://docs.example/privacy.html"
                intent.putExtra("url", url)
                intent.putExtra("title", target.getString(R.string.policy))
                target.startActivity(intent)
            }
            SEE_AGREEMENT -> {
                val intent = Intent(
                    target.context,
                    MWebActivity::class.java
                )
                val url = "https://docs.example/agreement.html"
                intent.putExtra("url", url)
                intent.putExtra("title", target.getString(R.string.agreement))
                target.startActivity(intent)
            }
        }
    }

    /**
     * The row kinds must stay distinct, because when runs the first matching branch and a
     * duplicate value would send two rows to one action.
     */
    companion object {
        const val SEE_AGREEMENT = 0
        const val SWITCH_DONE_BACK_APP = 1
        const val SWITCH_CREATE_BACK_APP = 2
        const val SELECT_LANGUAGE = 3
        const val SWITCH_STOPS = 4
        const val SET_CLICK_COUNT = 5
        const val SET_TOUCH_DURATION = 6
        const val SET_DEAL_COUNT = 7
        const val SET_SWIPE_DURATION = 8
        const val SEE_PRIVACY = 9
    }
}

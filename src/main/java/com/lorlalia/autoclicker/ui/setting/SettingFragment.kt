/*
 * Builds the settings screen: it shows each row's current value from MmkvHelper or from system
 * state, attaches a ClickListener to each row, and provides a bottom popup for editing the four
 * numeric settings. Views are found through a per-fragment cache that is created on first use. The
 * cache is emptied in onDestroyView and in onReady, so any lookup after either point goes back to
 * the view tree. The popup's confirm button passes the entered text on to SettingValueListener
 * through ConfirmClickListener.
 */
package com.lorlalia.autoclicker.ui.setting

import app.clicker.core.storage.MmkvHelper
import razerdp.basepopup.QuickPopupConfig
import app.ui.base.BaseFragment
import app.ui.setting.SettingValueListener

import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.PowerManager
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.lorlalia.autoclicker.App
import com.lorlalia.autoclicker.R as ViewR
import com.lorlalia.autoclicker.dialog.CloseClickListener
import com.lorlalia.autoclicker.dialog.ConfirmClickListener
import com.lorlalia.autoclicker.weiget.SettingItemView
import com.lorlalia.autoclicker.weiget.SettingSwitchView

import free.automatic.autoclick.R

import razerdp.basepopup.QuickPopupBuilder

class SettingFragment : BaseFragment() {

    /**
     * Maps a view id to the view found for it. It is null until the first findCachedView call and
     * never holds a null value, because misses are not stored.
     */
    private var viewCache: HashMap<Int, View?>? = null

    /**
     * Emptying the cache here stops views from a destroyed hierarchy from being returned once the
     * view is recreated.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        viewCache?.run {
            clear()
        }
    }

    /**
     * Returns the cached view for an id, or finds it in the fragment's root view and caches it. If
     * there is no view yet or the id is absent, it returns null without caching, so a later call
     * tries again.
     */
    fun findCachedView(layoutId: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var cachedView = viewCache!![layoutId]
        if (cachedView == null) {
            cachedView = view?.findViewById(layoutId) ?: return null
            viewCache!![layoutId] = cachedView
        }
        return cachedView
    }

    /**
     * Needs the layout to be inflated, because each lookup is cast straight to its widget type.
     * The keys and defaults used here (13, 75, 0, 10) match those in showInputPopup, so the value
     * shown agrees with the value offered for editing. The stops switch instead shows whether the
     * system currently ignores battery optimizations for this package, and shows false if the
     * power service is unavailable.
     */
    override fun initView() {
        (findCachedView(ViewR.id.iv_back) as ImageView).visibility = View.GONE
        (findCachedView(ViewR.id.tv_title) as TextView).text = getString(R.string.settings)
        // 脚本运行结束后返回应用
        (findCachedView(ViewR.id.ss_script_done) as SettingSwitchView).setCheck(
            MmkvHelper.getBoolean("key_script_done_back_app"))

        // 脚本创建完成后返回应用
        (findCachedView(ViewR.id.ss_create_done) as SettingSwitchView).setCheck(
            MmkvHelper.getBoolean("key_create_done_back_app"))

        // 防止停止服务
        (findCachedView(ViewR.id.ss_stops) as SettingSwitchView).setCheck(
                (requireContext().getSystemService(Context.POWER_SERVICE) as PowerManager?)?.isIgnoringBatteryOptimizations(requireContext().packageName) ?: false
        )

        (findCachedView(ViewR.id.ss_script_done) as SettingSwitchView).setOnClickListener(ClickListener(ClickListener.SWITCH_DONE_BACK_APP, this))
        (findCachedView(ViewR.id.ss_create_done) as SettingSwitchView).setOnClickListener(ClickListener(ClickListener.SWITCH_CREATE_BACK_APP, this))
        (findCachedView(ViewR.id.si_language) as SettingItemView).setOnClickListener(ClickListener(ClickListener.SELECT_LANGUAGE, this))
        (findCachedView(ViewR.id.si_language) as SettingItemView).setContentText(
                if (MmkvHelper.getLanguage().equals("zh")) {
                    // Only "zh" is labelled Chinese; every other stored value is labelled English,
                    // the same rule the language dialog uses for its preselection.
                    getString(R.string.current_language) + "：中文"
                } else {
                    getString(R.string.current_language) + "：English"
                }
        )

        // If the package lookup throws, versionName stays empty and the row shows the version
        // label followed by a single space.
        var versionName = ""
        try {
            val pm = requireContext().packageManager
            val packageInfo = pm.getPackageInfo(requireContext().packageName, PackageManager.GET_CONFIGURATIONS)
            versionName = packageInfo.versionName
        } catch (e: Exception) {
            e.printStackTrace()
        }
        (findCachedView(ViewR.id.si_version) as SettingItemView).setContentText("${getString(R.string.current_version)} $versionName")

        (findCachedView(ViewR.id.ss_stops) as SettingSwitchView).setOnClickListener(ClickListener(ClickListener.SWITCH_STOPS, this))
        (findCachedView(ViewR.id.si_click) as SettingItemView).setOnClickListener(ClickListener(ClickListener.SET_CLICK_COUNT, this))
        (findCachedView(ViewR.id.si_touch_duration) as SettingItemView).setOnClickListener(ClickListener(ClickListener.SET_TOUCH_DURATION, this))
        (findCachedView(ViewR.id.si_times) as SettingItemView).setOnClickListener(ClickListener(ClickListener.SET_DEAL_COUNT, this))
        (findCachedView(ViewR.id.si_swipe_duration) as SettingItemView).setOnClickListener(ClickListener(ClickListener.SET_SWIPE_DURATION, this))

        (findCachedView(ViewR.id.si_click) as SettingItemView).setRightText("${MmkvHelper.getInt("key_click_count_one_second", 13)} 次")
        (findCachedView(ViewR.id.si_touch_duration) as SettingItemView).setRightText("${MmkvHelper.getInt("key_touch_duration", 75)} ms")
        (findCachedView(ViewR.id.si_times) as SettingItemView).setRightText("${MmkvHelper.getInt("key_deal_count", 0)} 次")
        (findCachedView(ViewR.id.si_swipe_duration) as SettingItemView).setRightText("${MmkvHelper.getInt("key_swipe_duration", 10)} ms")

        (findCachedView(ViewR.id.si_privacy) as SettingItemView).setOnClickListener(ClickListener(ClickListener.SEE_PRIVACY, this))
        (findCachedView(ViewR.id.si_agreement) as SettingItemView).setOnClickListener(ClickListener(ClickListener.SEE_AGREEMENT, this))
    }

    override fun initData(bundle: Bundle?) {}

    /**
     * Drops the cached views so that later lookups find them again in the current view tree.
     */
    override fun onReady() {
        viewCache?.run {
            clear()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_setting
    }

    companion object {
        /**
         * The index preselected for Chinese in the language dialog.
         */
        const val DEFAULT_POSITION = 0

        // type: 1 click count, 2 touch duration, 3 deal count, 4 swipe duration
        @JvmStatic
        fun showInputPopup(fragment: SettingFragment, type: Int) {
            // An unknown type leaves name and delay empty, yet the popup still opens and the
            // listener still receives that type.
            var name = ""
            var delay = ""
            when (type) {
                1 -> {
                    name = fragment.getString(R.string.click_count_title)
                    delay = MmkvHelper.getInt("key_click_count_one_second", 13).toString()
                }
                2 -> {
                    name = fragment.getString(R.string.touch_title)
                    delay = MmkvHelper.getInt("key_touch_duration", 75).toString()
                }
                3 -> {
                    name = fragment.getString(R.string.deal_count_title)
                    delay = MmkvHelper.getInt("key_deal_count", 0).toString()
                }
                4 -> {
                    name = fragment.getString(R.string.swipe_duration)
                    delay = MmkvHelper.getInt("key_swipe_duration", 10).toString()
                }
            }
            val listener = SettingValueListener(fragment, type)
            val config = QuickPopupConfig()
            config.gravity(Gravity.BOTTOM)
            // The popup is built from the application context and placed at the bottom. It comes
            // back already shown, so its views are looked up afterwards.
            val builder = QuickPopupBuilder.with(App.context)
                .contentView(R.layout.popup_input_delay)
                .config(config)
            val popup = builder.show()
            popup.setAdjustInputMethod(true)
            popup.findViewById<View>(R.id.iv_close).setOnClickListener(CloseClickListener(popup))
            val nameField = popup.findViewById(R.id.et_name) as EditText
            (popup.findViewById(R.id.tv_title) as TextView).text = name
            nameField.hint = App.context.getString(R.string.pls_input) + name
            // The field starts with the current stored value, for example 75 for type 2 when
            // nothing has been saved. The hint is the pls_input string followed by the setting's
            // name.
            nameField.setText(delay)
            // Confirm passes the field, the listener bound to this type, the popup and the name to
            // ConfirmClickListener. Close is wired separately to CloseClickListener.
            popup.findViewById<View>(R.id.tv_ok).setOnClickListener(ConfirmClickListener(nameField,
                listener,
                popup,
                name))
        }
    }
}

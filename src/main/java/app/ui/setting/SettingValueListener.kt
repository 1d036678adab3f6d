/*
 * Writes a value edited in the settings screen to both its SettingItemView label and MMKV, with
 * viewType choosing which setting is changed.
 */
package app.ui.setting

import app.ad.popup.ValueChangeListener
import app.clicker.core.storage.MmkvHelper
import com.lorlalia.autoclicker.R
import com.lorlalia.autoclicker.ui.setting.SettingFragment
import com.lorlalia.autoclicker.weiget.SettingItemView

class SettingValueListener(val fragment: SettingFragment, val viewType: Int) : ValueChangeListener {

    override fun applyContent(text: String) {
        // text is parsed with toInt, so it must be a positive integer string; cases 1 and 2 also
        // divide by it.
        when (viewType) {
            // Clicks per second and touch duration are kept as reciprocals: 4 clicks gives 1000 /
            // 4 = 250 ms.
            1 -> {
                val clickView = fragment.requireView().findViewById<SettingItemView>(R.id.si_click)
                clickView.setRightText("$text 次")
                MmkvHelper.put("key_click_count_one_second", text.toInt())

                val touchDuration = 1000 / text.toInt()
                val touchDurationView = fragment.requireView()
                    .findViewById<SettingItemView>(R.id.si_touch_duration)
                touchDurationView.setRightText("$touchDuration ms")
                MmkvHelper.put("key_touch_duration", touchDuration)
            }

            2 -> {
                val touchDurationView = fragment.requireView()
                    .findViewById<SettingItemView>(R.id.si_touch_duration)
                touchDurationView.setRightText("$text ms")
                MmkvHelper.put("key_touch_duration", text.toInt())

                // Integer division truncates, e.g. 300 ms stores 3 clicks, and 3 clicks would map
                // back to 333 ms, not 300.
                val clickCount = 1000 / text.toInt()
                val clickView = fragment.requireView().findViewById<SettingItemView>(R.id.si_click)
                clickView.setRightText("$clickCount 次")
                MmkvHelper.put("key_click_count_one_second", clickCount)
            }

            3 -> {
                val timesView = fragment.requireView().findViewById<SettingItemView>(R.id.si_times)
                timesView.setRightText("$text 次")
                // This count is what a test run from the floating menu reads as its repeat count.
                MmkvHelper.put("key_deal_count", text.toInt())
            }

            4 -> {
                val swipeDurationView = fragment.requireView().findViewById<SettingItemView>(R.id.si_swipe_duration)
                swipeDurationView.setRightText("$text ms")
                MmkvHelper.put("key_swipe_duration", text.toInt())
            }
        }
    }
}

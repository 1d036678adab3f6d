/*
 * Hosts SettingFragment in a bare activity and checks each settings row against what it stores
 * through MmkvHelper. The rows are the two back-to-app switches, the battery-optimisation switch,
 * the language choice, the number rows and the links to the privacy and agreement pages. Each call
 * to open() adds a new fragment, so reopening shows values read back from storage. Number rows
 * open a popup with an input and an OK button, both reached through find. enter returns the text
 * shown before editing so a test can check the prefilled value.
 */
package com.lorlalia.autoclicker.ui.setting

import android.content.ComponentName
import android.content.Context
import android.os.PowerManager
import android.provider.Settings
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import app.clicker.core.storage.MmkvHelper
import app.testing.find
import app.testing.trackActivitiesForPopups
import com.lorlalia.autoclicker.MainActivity
import com.lorlalia.autoclicker.admanager.webview.MWebActivity
import com.lorlalia.autoclicker.weiget.SettingItemView
import com.lorlalia.autoclicker.weiget.SettingSwitchView
import com.lorlalia.autoclicker.admanager.TouTiaoSplashActivity
import free.automatic.autoclick.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class SettingFragmentTest {
    private lateinit var activity: AppCompatActivity
    private lateinit var fragment: SettingFragment

    @Before
    fun start() {
        // Popup windows are tracked so find can look inside them.
        trackActivitiesForPopups()
        activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
    }

    private fun open() {
        fragment = SettingFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
    }

    private fun row(id: Int) = fragment.requireView().findViewById<SettingItemView>(id)

    /**
     * A row's second child is its right-hand value text, and its first child is its title.
     */
    private fun rightText(id: Int) = (row(id).getChildAt(1) as TextView).text.toString()

    private fun contentText(id: Int) = (row(id).getChildAt(0) as TextView).text.toString()

    private fun switch(id: Int) = fragment.requireView().findViewById<SettingSwitchView>(id)

    /** Opens a number row's popup, enters text and confirms it. */
    private fun enter(id: Int, text: String?): String {
        row(id).performClick()
        ShadowLooper.idleMainLooper()
        val field = find<EditText>(R.id.et_name)!!
        val shown = field.text.toString()
        // A null text confirms the prefilled value unchanged.
        if (text != null) field.setText(text)
        find<TextView>(R.id.tv_ok)!!.performClick()
        ShadowLooper.idleMainLooper()
        return shown
    }

    @Test
    fun theBackToAppSwitchesFlipAndAreStored() {
        open()
        // Both switches start off, and a switch's value is stored as soon as it is clicked.
        assertFalse(switch(R.id.ss_script_done).isChecked())
        switch(R.id.ss_script_done).performClick()
        assertTrue(switch(R.id.ss_script_done).isChecked())
        assertTrue(MmkvHelper.getBoolean("key_script_done_back_app"))
        switch(R.id.ss_create_done).performClick()
        // Two clicks turn the create switch on and back off, leaving false stored.
        switch(R.id.ss_create_done).performClick()
        assertFalse(switch(R.id.ss_create_done).isChecked())
        assertFalse(MmkvHelper.getBoolean("key_create_done_back_app"))
        // Reopening reads the stored value, so the script switch stays on.
        open()
        assertTrue(switch(R.id.ss_script_done).isChecked())
    }

    @Test
    fun theBatterySwitchShowsTheExemptionAndSwitchedOnOpensTheRequest() {
        val power = activity.getSystemService(Context.POWER_SERVICE) as PowerManager
        // The switch reflects the system's exemption state, so marking the app exempt makes it
        // start on.
        shadowOf(power).setIgnoringBatteryOptimizations(activity.packageName, true)
        open()
        assertTrue(switch(R.id.ss_stops).isChecked())
        // Turning the switch off starts no activity. Turning it on again opens the exemption
        // request for this package and stores key_avoid_stops as true.
        switch(R.id.ss_stops).performClick()
        assertNull(shadowOf(activity).nextStartedActivity)
        switch(R.id.ss_stops).performClick()
        val request = shadowOf(activity).nextStartedActivity
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, request.action)
        assertEquals("package:" + activity.packageName, request.dataString)
        assertTrue(MmkvHelper.getBoolean("key_avoid_stops"))
    }

    @Test
    fun theLanguageChoiceIsStoredAppliedAndRestartsTheAppInIt() {
        val launcher = ComponentName(activity, TouTiaoSplashActivity::class.java)
        // Starting from English, the language dialog marks item 1, while item 0 stands for zh.
        MmkvHelper.instance!!.putString("language", "en")
        open()
        assertEquals("Language：English", contentText(R.id.si_language))
        row(R.id.si_language).performClick()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(1, dialog.listView.checkedItemPosition)
        // Picking item 0 stores zh, sets the default locale, restarts from the launcher activity
        // and finishes the current one. A new MainActivity then shows its tab in that language.
        shadowOf(dialog.listView).performItemClick(0)
        assertEquals("zh", MmkvHelper.getLanguage())
        assertEquals("zh", Locale.getDefault().language)
        assertEquals(launcher, shadowOf(activity).nextStartedActivity.component)
        assertTrue(activity.isFinishing)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertEquals("脚本", main.findViewById<TextView>(R.id.tab_home).text.toString())
        // The new activity hosts the next fragment, because the old one is finishing.
        activity = main
        open()
        row(R.id.si_language).performClick()
        shadowOf((ShadowDialog.getLatestDialog() as AlertDialog).listView).performItemClick(1)
        val again = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertEquals("Scripts", again.findViewById<TextView>(R.id.tab_home).text.toString())
        // The default locale is process-wide, so it is set back to US for the other tests.
        Locale.setDefault(Locale.US)
    }

    @Test
    fun numberRowsShowTheirDefaultsAndStoreWhatIsConfirmed() {
        open()
        // The defaults are 13 clicks per second, a 75 ms touch, 0 repeat times and a 10 ms swipe.
        assertEquals(listOf("13 次", "75 ms", "0 次", "10 ms"),
            listOf(R.id.si_click, R.id.si_touch_duration, R.id.si_times, R.id.si_swipe_duration).map { rightText(it) })

        // The popup opens with the current value, and the confirmed value is stored under its key
        // and shown with its unit.
        assertEquals("0", enter(R.id.si_times, "5"))
        assertEquals("5 次", rightText(R.id.si_times))
        assertEquals(5, MmkvHelper.getInt("key_deal_count", 0))
        assertEquals("10", enter(R.id.si_swipe_duration, "300"))
        assertEquals(300, MmkvHelper.getInt("key_swipe_duration", 10))
        assertEquals("300 ms", rightText(R.id.si_swipe_duration))
    }

    @Test
    fun clicksPerSecondAndTouchDurationStayReciprocal() {
        open()
        // Clicks per second and touch duration are tied through 1000 ms. Entering 4 clicks gives
        // 250 ms, and entering 300 ms gives 1000/300, truncated to 3 clicks.
        assertEquals("13", enter(R.id.si_click, "4"))
        assertEquals(listOf("4 次", "250 ms"), listOf(rightText(R.id.si_click), rightText(R.id.si_touch_duration)))
        assertEquals("250", enter(R.id.si_touch_duration, "300"))
        assertEquals(listOf(3, 300), listOf(MmkvHelper.getInt("key_click_count_one_second", 13), MmkvHelper.getInt("key_touch_duration", 75)))
        assertEquals("3 次", rightText(R.id.si_click))
    }

    @Test
    fun anEmptyOrZeroValueIsRefusedAndThePopupStays() {
        open()
        // Zero is refused with a toast naming the field. Nothing is stored and the popup stays
        // open, so its input can be found again.
        enter(R.id.si_click, "0")
        assertEquals("Please enter Clicks per second",
            ShadowToast.getLatestToast().view!!.findViewById<TextView>(android.R.id.message).text.toString())
        assertEquals("13 次", rightText(R.id.si_click))
        assertEquals(13, MmkvHelper.getInt("key_click_count_one_second", 13))
        // An empty input is refused the same way.
        find<EditText>(R.id.et_name)!!.setText("")
        find<TextView>(R.id.tv_ok)!!.performClick()
        assertEquals(13, MmkvHelper.getInt("key_click_count_one_second", 13))
    }

    @Test
    fun theVersionRowAndThePrivacyAndAgreementPages() {
        open()
        // The version row shows the app's version name.
        assertEquals("Version 1.0", contentText(R.id.si_version))
        // Each page row starts MWebActivity with the page's url and title extras.
        row(R.id.si_privacy).performClick()
        val privacy = shadowOf(activity).nextStartedActivity
        assertEquals(MWebActivity::class.java.name, privacy.component!!.className)
        assertEquals("https://docs.example/privacy.html", privacy.getStringExtra("url"))
        assertEquals("Privacy policy", privacy.getStringExtra("title"))
        row(R.id.si_agreement).performClick()
        val agreement = shadowOf(activity).nextStartedActivity
        assertEquals("https://docs.example/agreement.html", agreement.getStringExtra("url"))
        assertEquals("User agreement", agreement.getStringExtra("title"))

        // Built from that intent, the page shows the title and loads the url in its WebView.
        val page = Robolectric.buildActivity(MWebActivity::class.java, agreement).setup().get()
        assertEquals("User agreement", page.findViewById<TextView>(R.id.tv_title).text.toString())
        assertEquals("https://docs.example/agreement.html", shadowOf(page.findViewById<android.webkit.WebView>(R.id.web_view)).lastLoadedUrl)
    }
}

/*
 * Hosts HomeFragment in a bare AppCompatActivity and checks how it reacts to the
 * accessibility-service and overlay permissions. It also covers the saved-script list, each row's
 * buttons and more menu, and the promo dialog with its ad. Permissions are faked through the
 * secure settings entry and ShadowSettings before open() builds the activity, so each test grants
 * first, saves rows, then opens. Popups are reached through trackActivitiesForPopups and find, and
 * the ScriptEvents the fragment posts are collected in posted. Setup clears the database and the
 * ad request log and sets a promo version that hides the dialog; teardown removes every float
 * window.
 */
package com.lorlalia.autoclicker.ui.home

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import app.clicker.core.event.ScriptEvent
import app.permissions.AppPaths
import app.testing.find
import app.testing.savedScripts
import app.testing.trackActivitiesForPopups
import app.testing.waitFor
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.gson.Gson
import com.lorlalia.autoclicker.App
import com.lorlalia.autoclicker.bean.HelpData
import com.lorlalia.autoclicker.bean.ScriptBean
import com.lorlalia.autoclicker.db.ScriptDatabase
import free.automatic.autoclick.R
import lib.floatwindow.core.FloatWindow
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class HomeFragmentTest {
    private lateinit var activity: AppCompatActivity
    private lateinit var fragment: HomeFragment
    /**
     * Collects every ScriptEvent posted during a test, so the test can check which script a button
     * started.
     */
    private val posted = mutableListOf<ScriptEvent>()

    @Subscribe
    fun onEvent(event: ScriptEvent) {
        posted += event
    }

    @Before
    fun start() {
        trackActivitiesForPopups()
        ScriptDatabase.instance.clearAllTables()
        TTAdSdk.requests.clear()
        // A promo bean with not_show_dialog_version "1" keeps the promo dialog hidden, so tests
        // other than the promo ones see no promo popup.
        App.momoyuBean = HelpData.MomoyuBean().also { it.not_show_dialog_version = "1" }
        EventBus.getDefault().register(this)
    }

    @After
    fun stop() {
        EventBus.getDefault().unregister(this)
        FloatWindow.destroyAll()
    }

    private fun grant(service: Boolean, overlay: Boolean) {
        // Writing the service's component into the enabled-services setting makes the fragment see
        // the accessibility service as on; an empty string turns it off.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().contentResolver, Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
            if (service) "free.automatic.autoclick/com.lorlalia.autoclicker.service.ClickService" else "")
        ShadowSettings.setCanDrawOverlays(overlay)
    }

    private fun open() {
        // A fresh activity and fragment are built on each call, so a test can change permissions
        // and open again to see the new state.
        activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        fragment = HomeFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        val saved = savedScripts().size
        // The list fills in asynchronously, so this waits until the adapter holds as many rows as
        // the database does.
        waitFor { (list().adapter as BaseQuickAdapter<*, *>).data.size == saved }
    }

    private fun view(id: Int): View = fragment.requireView().findViewById(id)

    private fun list() = view(R.id.recycler_view) as RecyclerView

    /**
     * Inserts a one-round script with empty steps. createTime is the row identity, so two saves
     * need distinct values.
     */
    private fun save(name: String, createTime: Long) = ScriptDatabase.instance.scriptDao().insert(
        ScriptBean().also { it.name = name; it.createTime = createTime; it.steps = "[]"; it.count = 1 })

    /** Lays the list out and returns its row. */
    private fun row(position: Int): View {
        // Measuring and laying out the list at 1080 by 1920 makes it create its child rows, so
        // getChildAt can return them.
        list().measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list().layout(0, 0, 1080, 1920)
        return list().getChildAt(position)
    }

    /**
     * Taps a row's more button, then picks entry number choice in the bottom sheet: 0 shares, 1
     * edits, 2 deletes and 3 copies, as the tests below use them.
     */
    private fun more(position: Int, choice: Int) {
        row(position).findViewById<View>(R.id.iv_more).performClick()
        // Idling lets the sheet show before its list is looked up.
        ShadowLooper.idleMainLooper()
        val sheet = find<RecyclerView>(R.id.recycler_view)!!.adapter as BaseQuickAdapter<*, *>
        sheet.getOnItemClickListener()!!.onItemClick(sheet, View(activity), choice)
    }

    @Test
    fun eachMissingPermissionShowsItsPromptAndTheListHides() {
        grant(service = false, overlay = false)
        open()
        // With neither permission, both prompts show and the script list is hidden.
        assertEquals(listOf(View.VISIBLE, View.VISIBLE, View.GONE), listOf(R.id.pv_service, R.id.pv_float, R.id.recycler_view).map { view(it).visibility })
        view(R.id.fb_add).performClick()
        ShadowLooper.idleMainLooper()
        // Tapping add without the service opens a popup with a go button rather than the create
        // popup.
        assertTrue(find<View>(R.id.tv_go) != null)

        // With only the service granted, tapping add sends the user to the overlay permission
        // screen for this package.
        grant(service = true, overlay = false)
        open()
        assertEquals(listOf(View.GONE, View.VISIBLE, View.GONE), listOf(R.id.pv_service, R.id.pv_float, R.id.recycler_view).map { view(it).visibility })
        view(R.id.fb_add).performClick()
        val request = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, request.action)
        assertEquals(Uri.parse("package:free.automatic.autoclick"), request.data)
    }

    @Test
    fun theServiceTipOpensTheAccessibilitySettingsAndTheEnableGuide() {
        grant(service = false, overlay = true)
        open()
        // The service prompt's second child is the tip button.
        view(R.id.pv_service).let { (it as android.view.ViewGroup).getChildAt(1) }.performClick()
        ShadowLooper.idleMainLooper()
        find<View>(R.id.tv_go)!!.performClick()
        val app = shadowOf(RuntimeEnvironment.getApplication())
        // The most recent start comes first.
        val guide = app.nextStartedActivity
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, app.nextStartedActivity.action)
        // The guide is an AlertActivity told by its id extra which layout to show, here the
        // floating toast layout.
        assertEquals(AlertActivity::class.java.name, guide.component!!.className)
        assertEquals(R.layout.toast_float, guide.getIntExtra("id", 0))
        // Building the guide from its intent confirms that the layout's first text is the service
        // guide string.
        val shown = Robolectric.buildActivity(AlertActivity::class.java, guide).setup().get()
        assertEquals(activity.getString(R.string.service_guide), (shown.findViewById<android.view.ViewGroup>(android.R.id.content).getChildAt(0) as android.view.ViewGroup).getChildAt(0).let { (it as TextView).text.toString() })
    }

    @Test
    fun withBothGrantedTheListFollowsTheSavedScriptsAndAddOpensTheCreatePopup() {
        grant(service = true, overlay = true)
        save("a", 1)
        // The row is saved before opening, so open() waits for it.
        open()
        assertEquals(View.VISIBLE, list().visibility)
        assertEquals(listOf("a"), (list().adapter as BaseQuickAdapter<*, *>).data.map { (it as ScriptBean).name })
        // A save made after opening reaches the list without reopening it.
        save("b", 2)
        // Room tells the list on its own threads.
        waitFor { (list().adapter as BaseQuickAdapter<*, *>).data.size == 2 }
        assertEquals(listOf("a", "b"), (list().adapter as BaseQuickAdapter<*, *>).data.map { (it as ScriptBean).name })
        view(R.id.fb_add).performClick()
        ShadowLooper.idleMainLooper()
        // With both permissions, add opens the create popup, recognised by its tv_cold view.
        assertTrue(find<View>(R.id.tv_cold) != null)
    }

    @Test
    fun aRowOpensTheDetailScreenAndItsStartButtonRunsTheScriptUnderTheRunWindow() {
        grant(service = true, overlay = true)
        save("a", 1)
        open()
        // Clicking a row opens the detail screen with the whole ScriptBean as the item extra.
        row(0).performClick()
        val detail = shadowOf(activity).nextStartedActivity
        assertEquals(ScriptDetailActivity::class.java.name, detail.component!!.className)
        assertEquals("a", (detail.getSerializableExtra("item") as ScriptBean).name)

        // The start icon is hidden, and the edit icon is the button that runs the script. It shows
        // the run window, whose first action is Stop, and posts the row's script as a ScriptEvent.
        assertEquals(View.GONE, row(0).findViewById<View>(R.id.iv_start).visibility)
        row(0).findViewById<View>(R.id.iv_edit).performClick()
        assertTrue(FloatWindow.windows.containsKey("run_script"))
        assertEquals("a", posted.single().scriptBean!!.name)
        val actions = find<RecyclerView>(R.id.recycler_view_action)!!.adapter as BaseQuickAdapter<*, *>
        assertEquals("Stop", (actions.getItem(0) as com.lorlalia.autoclicker.bean.ActionBean).title)
    }

    @Test
    fun moreExportsTheScriptsJsonToItsFileAndSharesIt() {
        grant(service = true, overlay = true)
        save("a", 1)
        open()
        // Exporting twice still leaves one file. It is named after the script with the .lgh
        // extension and holds the stored script's Gson JSON.
        more(0, 0)
        more(0, 0)
        val file = File(AppPaths.scriptDir, "a.lgh")
        assertEquals(Gson().toJson(savedScripts().single()), file.readText())
        // The path built by plain concatenation, with no separator between directory and name,
        // must not exist; the file sits inside scriptDir.
        assertFalse(File(AppPaths.scriptDir + "a.lgh").exists())
        // The share goes through a chooser wrapping a send intent. Its stream is the file's
        // content URI from the app's file provider, under the scripts path.
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val share = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("content://free.automatic.autoclick.fileProvider/scripts/a.lgh",
            share.getParcelableExtra<Uri>(Intent.EXTRA_STREAM).toString())
    }

    @Test
    fun moreEditsDeletesOnlyAfterConfirmingAndCopies() {
        grant(service = true, overlay = true)
        save("a", 1)
        open()
        // Choice 1, edit, opens the detail screen.
        more(0, 1)
        assertEquals(ScriptDetailActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)

        // Choice 3 copies the script into a new row whose name has _copy appended; idling lets the
        // copy finish before the rows are read.
        more(0, 3)
        ShadowLooper.idleMainLooper()
        assertEquals(listOf("a", "a_copy"), savedScripts().map { it.name })

        // Choice 2 asks for confirmation first. The negative button keeps both rows, and the
        // positive button deletes one.
        more(0, 2)
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("Delete this script?", dialog.findViewById<TextView>(R.id.txt_msg).text.toString())
        dialog.findViewById<View>(R.id.btn_neg).performClick()
        assertEquals(2, savedScripts().size)
        more(0, 2)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_pos).performClick()
        assertEquals(1, savedScripts().size)
    }

    @Test
    fun thePromoShowsAfterTwoSecondsUnlessItsVersionSaysNot() {
        grant(service = true, overlay = true)
        open()
        // Version "1" keeps the promo hidden even after the two-second wait.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
        assertNull(find<View>(R.id.momoyu_message))

        // A different version lets the promo show, with its message and ID taken from this bean.
        App.momoyuBean = HelpData.MomoyuBean().also { it.not_show_dialog_version = "2"; it.message = "Try our other app"; it.wexin_id = "wx-1" }
        open()
        // Nothing shows at 1900 ms and the promo is up by 2100 ms, so it is posted with a
        // two-second delay.
        ShadowLooper.idleMainLooper(1900, TimeUnit.MILLISECONDS)
        assertNull(find<View>(R.id.momoyu_message))
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS)
        assertEquals("Try our other app", find<TextView>(R.id.momoyu_message)!!.text.toString())
        // The go button copies the ID to the clipboard and shows a toast.
        find<View>(R.id.tv_go)!!.performClick()
        val clip = (activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!
        assertEquals("wx-1", clip.getItemAt(0).text.toString())
        assertEquals("请直接粘贴到微信进行搜索", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun cancellingThePromoShowsTheFullScreenAdLoadedOnResume() {
        grant(service = true, overlay = true)
        // With no promo bean, a dialog still appears after two seconds. Its cancel button shows
        // the full-screen ad that was requested once when the fragment resumed.
        App.momoyuBean = null
        open()
        assertEquals(listOf("load full screen video YOUR_AD_SLOT_ID"), TTAdSdk.requests)
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
        find<View>(R.id.tv_cancel)!!.performClick()
        assertEquals("show full screen video GAME_GIFT_BONUS", TTAdSdk.requests.last())
    }
}

/*
 * Robolectric tests of the compliance screens and the dialog listeners, run against the SDK
 * classes they call. Each test starts from register(): app-info 1 for download 7 with two
 * permissions, app-info 2 for download 8 with none, records naming com.example.game and
 * com.example.other, and a controller for the game only. Outcomes are read from process-wide
 * lists: the EventTracker event strings, MonitorRegistry.requests (MonitorState.start adds one
 * package name per started download) and DownloadIpc's resumed ids. Activities that clicks open
 * are not run but read back from Robolectric's started-activity records.
 */
package com.ss.android.downloadlib

import ad.download.core.lib.MonitorRegistry
import ad.download.core.lib.addownload.MonitorState
import ad.download.core.lib.addownload.dialog.ActivityHolder
import ad.download.core.lib.addownload.dialog.AppDialog
import ad.download.core.lib.addownload.dialog.CallbackGroup
import ad.download.core.lib.addownload.model.AppDownloadRecord
import ad.download.core.lib.addownload.model.DownloadEntry
import ad.download.core.lib.addownload.model.DownloadRecordRegistry
import android.app.Activity
import android.content.ComponentName
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.util.Pair
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.download.ad.listener.MonitorState.ReserveCallback
import app.download.ad.listener.ReserveWifiAction
import app.download.applink.AppLinkDialogListener
import app.download.base.model.task.DownloadTaskHolder
import app.download.core.ad.base.model.LinkContext
import app.download.core.base.downloader.setting.ConfigManager
import app.download.core.lib.EventTracker
import app.download.engine.impl.ipc.DownloadIpc
import app.download.worker.ServiceLocator
import com.bytedance.sdk.openadsdk.adhost.R
import com.ss.android.downloadlib.activity.TTDelegateActivity
import com.ss.android.downloadlib.addownload.compliance.AppDetailInfoActivity
import com.ss.android.downloadlib.addownload.compliance.AppPrivacyPolicyActivity
import com.ss.android.socialbase.downloader.model.DownloadInfo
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
import java.lang.ref.SoftReference

@RunWith(RobolectricTestRunner::class)
class AdSdkScreensTest {
    /**
     * These are the singletons' own lists, not copies, so clearing them here also clears what the
     * code under test writes to.
     */
    private val events = EventTracker.Holder.INSTANCE.events
    private val requests = MonitorRegistry.getInstance().requests

    @Before
    fun register() {
        // JUnit makes a new instance per test but these lists live for the whole process, so
        // without the clears events from earlier tests would leak into the assertions.
        events.clear()
        requests.clear()
        DownloadIpc.getInstance().resumed.clear()
        // The registries are maps, so putting ids 1, 2, 7 and 8 again in every test only replaces
        // the same entries.
        CallbackGroup.Holder.INSTANCE.put(1, DownloadEntry(7, listOf(Pair("Camera", "Takes photos"), Pair("Location", "Finds you"))))
        CallbackGroup.Holder.INSTANCE.put(2, DownloadEntry(8, emptyList()))
        DownloadRecordRegistry.Holder.INSTANCE.put(7, AppDownloadRecord("com.example.game"))
        DownloadRecordRegistry.Holder.INSTANCE.put(8, AppDownloadRecord("com.example.other"))
        // Only com.example.game gets a controller, and leaving com.example.other without one is
        // what produces the fail-code-11 case.
        MonitorRegistry.getInstance().register(MonitorState("com.example.game"))
    }

    /**
     * setup() runs the activity's create path fully, so the screen has read app_info_id before the
     * test inspects it.
     */
    private fun detail(appInfoId: Long) = Robolectric.buildActivity(AppDetailInfoActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), AppDetailInfoActivity::class.java).putExtra("app_info_id", appInfoId)).setup().get()

    @Test
    fun theDetailScreenListsTheAppsPermissionsOrTheEmptyTextAndClosesForAnUnknownId() {
        val screen = detail(1)
        val list = screen.findViewById<RecyclerView>(R.id.permission_list)
        // App-info 1 was registered with two permissions, so the adapter has two rows.
        assertEquals(2, list.adapter!!.itemCount)
        // Rows are created and bound by hand instead of waiting for layout; position 1 should show
        // the second pair, Location and Finds you.
        val holder = list.adapter!!.createViewHolder(list, 0)
        // The adapter is typed with a wildcard holder, so an unchecked cast is needed to call
        // bindViewHolder with a plain ViewHolder.
        @Suppress("UNCHECKED_CAST")
        (list.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>).bindViewHolder(holder, 1)
        assertEquals("Location", holder.itemView.findViewById<android.widget.TextView>(R.id.tv_perm_title).text.toString())
        assertEquals("Finds you", holder.itemView.findViewById<android.widget.TextView>(R.id.tv_perm_desc).text.toString())

        // App-info 2 lists no permissions: the empty text is shown and the list is hidden.
        val empty = detail(2)
        assertEquals(View.VISIBLE, empty.findViewById<View>(R.id.tv_empty).visibility)
        assertEquals(View.GONE, empty.findViewById<View>(R.id.permission_list).visibility)
        // Id 99 was never registered, so the screen is already finishing when setup() returns.
        assertTrue(detail(99).isFinishing)
    }

    @Test
    fun backAndCloseFinishTheDetailScreenWithTheirEvent() {
        val screen = detail(1)
        screen.findViewById<View>(R.id.iv_detail_back).performClick()
        assertTrue(screen.isFinishing)
        val other = detail(1)
        @Suppress("DEPRECATION")
        other.onBackPressed()
        assertTrue(other.isFinishing)
        // Both the back icon and system back log the same close event for download 7, hence one
        // distinct string but two entries.
        assertEquals(listOf("lp_app_detail_click_close {\"download_id\":7}"), events.distinct())
        assertEquals(2, events.size)
    }

    @Test
    fun downloadStartsTheAppsDownloadOrReportsFailure11AndCloses() {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The holder is set as the dialog's detail button sets it (see
        // theComplianceDialogsButtons); the download click must finish both screens and empty the
        // holder.
        ActivityHolder.Holder.INSTANCE.activityRef = SoftReference(host)
        val screen = detail(1)
        // Download 7's package has a controller, so exactly one request is recorded.
        screen.findViewById<View>(R.id.ll_download).performClick()
        assertEquals(listOf("com.example.game"), requests)
        assertTrue(screen.isFinishing)
        assertTrue(host.isFinishing)
        assertNull(ActivityHolder.Holder.INSTANCE.activityRef)
        // A second quick tap before the screen is gone finds no holder to close.
        screen.findViewById<View>(R.id.ll_download).performClick()
        // A finishing screen still takes clicks, so the second tap requests the download again.
        assertEquals(listOf("com.example.game", "com.example.game"), requests)

        // The holder now refers to no activity, so only the screen itself is left to close.
        ActivityHolder.Holder.INSTANCE.activityRef = SoftReference(null)
        val unmonitored = detail(2)
        // App-info 2 belongs to download 8, whose package com.example.other has no controller: no
        // request is added and download_failed with fail_code 11 is logged instead.
        unmonitored.findViewById<View>(R.id.ll_download).performClick()
        assertEquals(listOf("com.example.game", "com.example.game"), requests)
        assertTrue(events.contains("download_failed {\"download_id\":8,\"fail_code\":11}"))
        assertTrue(unmonitored.isFinishing)
    }

    @Test
    fun theComplianceDialogsButtons() {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        val dialog = AppDialog(host, 7, 1)
        dialog.show()
        // Give up dismisses the dialog and logs its event with the dialog's download id 7.
        dialog.giveUp.performClick()
        assertFalse(dialog.isShowing)
        assertEquals("lp_app_dialog_click_giveup {\"download_id\":7}", events.last())

        // The dialog need not be showing for these clicks, and each started intent is read right
        // after its click so the two cannot be mixed up.
        dialog.privacy.performClick()
        val privacy = shadowOf(host).nextStartedActivity
        assertEquals(AppPrivacyPolicyActivity::class.java.name, privacy.component!!.className)
        // The privacy screen gets app-info id 1, the third constructor argument, not download id
        // 7.
        assertEquals(1L, privacy.getLongExtra("app_info_id", 0))
        dialog.detail.performClick()
        val detail = shadowOf(host).nextStartedActivity
        assertEquals(AppDetailInfoActivity::class.java.name, detail.component!!.className)
        // Opening details stores the host in ActivityHolder, which the detail screen's download
        // button later finishes.
        assertEquals(host, ActivityHolder.Holder.INSTANCE.activityRef!!.get())

        // It is reshown because give up dismissed it earlier.
        dialog.show()
        dialog.download.performClick()
        assertEquals(listOf("com.example.game"), requests)
        assertFalse(dialog.isShowing)
        // Each click logs exactly one event, in click order; substringBefore drops the JSON
        // extras.
        assertEquals(listOf("lp_app_dialog_click_giveup", "lp_app_dialog_click_privacy", "lp_app_dialog_click_detail", "lp_app_dialog_click_download"),
            events.map { it.substringBefore(' ') })
    }

    /**
     * Makes packageName look installed to Robolectric's package manager. The launcher activity
     * lets it be opened by package, and the optional VIEW filter makes links with viewScheme
     * resolve to it.
     */
    private fun installApp(packageName: String, viewScheme: String? = null) {
        val component = ComponentName(packageName, "$packageName.Main")
        val pm = shadowOf(RuntimeEnvironment.getApplication().packageManager)
        pm.addActivityIfNotPresent(component)
        pm.addIntentFilterForActivity(component, IntentFilter(Intent.ACTION_MAIN).also { it.addCategory(Intent.CATEGORY_LAUNCHER) })
        // CATEGORY_DEFAULT is required because startActivity only matches implicit intents against
        // filters that declare it.
        if (viewScheme != null) pm.addIntentFilterForActivity(component,
            IntentFilter(Intent.ACTION_VIEW).also { it.addCategory(Intent.CATEGORY_DEFAULT); it.addDataScheme(viewScheme) })
    }

    /** Confirms the open-app dialog for link and returns what was started. */
    private fun confirm(link: LinkContext?): Intent? {
        // A real delegate activity and a shown dialog let every confirm check that the dialog is
        // dismissed and the delegate finished.
        val delegate = Robolectric.buildActivity(TTDelegateActivity::class.java).setup().get()
        val dialog = android.app.Dialog(delegate).also { it.show() }
        AppLinkDialogListener(delegate, link).onConfirm(dialog)
        assertFalse(dialog.isShowing)
        assertTrue(delegate.isFinishing)
        // The start goes through the application, so it is read from the application's records;
        // null means nothing was started.
        return shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
    }

    @Test
    fun theOpenAppDialogOpensByUrlByPackageOrThroughTheDownload() {
        installApp("com.example.maps", "maps")
        installApp("com.example.game")
        val app = LinkContext().also { it.downloadId = 7; it.openUrl = "maps://here"; it.packageName = "com.example.maps" }
        // The open url resolves to an installed app, so the link itself is opened and
        // deeplink_open_success is logged.
        assertEquals("maps://here", confirm(app)!!.dataString)
        assertTrue(events.last().startsWith("deeplink_open_success"))

        app.openUrl = "nothing://answers"
        assertEquals("com.example.maps", confirm(app)!!.component!!.packageName)

        app.packageName = "com.example.missing"
        app.downloadTask = DownloadRecordRegistry.Holder.INSTANCE.getRecord(7)
        // With that package missing too, the package of download record 7, com.example.game, is
        // launched.
        assertEquals("com.example.game", confirm(app)!!.component!!.packageName)

        app.downloadTask = null
        events.clear()
        assertNull(confirm(app))
        // With nothing to open, no activity starts and applink_click is the only event.
        assertEquals(listOf("applink_click"), events.map { it.substringBefore(' ') })

        // With app_link_opt on, the sub-callback url is tried first.
        ConfigManager.AppLinkOptions.put("app_link_opt", 1)
        app.subCallbacks = "maps://sub"
        assertEquals("maps://sub", confirm(app)!!.dataString)
        // AppLinkOptions is process-wide, so the option is set back to 0 before the next cases.
        ConfigManager.AppLinkOptions.put("app_link_opt", 0)
        // Off, the open url is opened, a sub-callback set or not.
        app.subCallbacks = "nothing://sub"
        app.openUrl = "maps://here"
        assertEquals("maps://here", confirm(app)!!.dataString)
        // For a null link context only the dismissal and finish inside confirm are checked;
        // whatever it starts is not asserted.
        confirm(null)
    }

    @Test
    fun cancellingTheOpenAppDialogRecordsItAndCloses() {
        val delegate = Robolectric.buildActivity(TTDelegateActivity::class.java).setup().get()
        val dialog = android.app.Dialog(delegate).also { it.show() }
        val listener = AppLinkDialogListener(delegate, LinkContext())
        listener.onShow(dialog)
        // Showing the dialog already finishes the delegate, so cancelling happens on a dialog
        // whose activity is finishing.
        assertTrue(delegate.isFinishing)
        listener.onCancel(dialog as DialogInterface)
        assertFalse(dialog.isShowing)
        // Cancelling dismisses the dialog and logs market_openapp_cancel as the only event.
        assertEquals(listOf("market_openapp_cancel"), events)
    }

    @Test
    fun confirmingTheWifiReservationFlagsAndResumesTheTaskAndCancellingRecordsIt() {
        // Collects the task id each callback call receives, so the test can check that every
        // confirm and cancel answers once.
        val answered = mutableListOf<Long>()
        val callback = object : ReserveCallback {
            override fun onReserveResult(task: DownloadTaskHolder) {
                answered += task.id
            }
        }
        val info = DownloadInfo(5)
        // Download 5 is known to the service locator; download 6 never is.
        ServiceLocator.get(RuntimeEnvironment.getApplication()).add(info)
        // Confirming a known download flags it paused for wifi, saves pause_reserve_on_wifi 3 in
        // its extras and resumes id 5 through DownloadIpc.
        ReserveWifiAction(5, DownloadTaskHolder(50), callback).onConfirm()
        assertTrue(info.pausedForWifi)
        assertEquals("{\"pause_reserve_on_wifi\":3}", info.savedExtras)
        assertEquals(listOf(5), DownloadIpc.getInstance().resumed)
        ReserveWifiAction(5, DownloadTaskHolder(50), callback).onCancel()
        // Cancelling clears the wifi flag again.
        assertFalse(info.pausedForWifi)
        // For the unknown download 6, confirm logs nothing and resumes nothing, but the callback
        // is still answered.
        ReserveWifiAction(6, DownloadTaskHolder(60), callback).onConfirm()
        ReserveWifiAction(6, DownloadTaskHolder(60), callback).onCancel()
        // These strings are in the form that app.download.ad.Tracking.EventTracker writes into the
        // same list: the tag, a space, then the task id.
        assertEquals(listOf("pause_reserve_wifi_confirm 50", "pause_reserve_wifi_cancel 50", "pause_reserve_wifi_cancel 60"), events)
        assertEquals(listOf(50L, 50L, 60L, 60L), answered)
        assertEquals(listOf(5), DownloadIpc.getInstance().resumed)
    }
}

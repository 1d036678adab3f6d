/*
 * Drives ScriptFloatPanel under Robolectric the way a user would: menu picks fire the action
 * list's click listener by position, touches go straight to the record layer, and results are read
 * from the step adapter, the database, MMKV and the open windows. The class subscribes to the
 * default EventBus, so every ScriptEvent the panel posts for the player lands in posted, in order.
 * Each test starts with overlays allowed and empty tables. tearDown unregisters the class and
 * destroys every FloatWindow, so no window reaches the next test's find or windows.
 */
package app.floatwindow

import android.app.Activity
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.clicker.core.event.ScriptEvent
import app.clicker.core.storage.MmkvHelper
import app.testing.find
import app.testing.waitFor
import app.testing.windows
import com.autoclicker.core.dialog.CreateScriptPopup
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.gson.Gson
import com.lorlalia.autoclicker.bean.ActionBean
import com.lorlalia.autoclicker.bean.ScriptBean
import com.lorlalia.autoclicker.bean.StepBean
import com.lorlalia.autoclicker.db.ScriptDatabase
import free.automatic.autoclick.R
import lib.floatwindow.core.FloatWindow
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowSettings

@RunWith(RobolectricTestRunner::class)
class ScriptFloatPanelTest {
    private lateinit var activity: Activity
    private lateinit var panel: ScriptFloatPanel
    /**
     * Filled in posting order by onEvent; it is cleared only where a test wants to ignore what
     * opening the panel posted.
     */
    private val posted = mutableListOf<ScriptEvent>()

    @Subscribe
    fun onEvent(event: ScriptEvent) {
        posted += event
    }

    @Before
    fun setUp() {
        ShadowSettings.setCanDrawOverlays(true)
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        EventBus.getDefault().register(this)
        // With empty tables, the done test can read the first row as the script it just saved.
        ScriptDatabase.instance.clearAllTables()
    }

    @After
    fun tearDown() {
        EventBus.getDefault().unregister(this)
        FloatWindow.destroyAll()
    }

    /** A panel opened as the create popup opens it: cold (paused) or hot (recording). */
    private fun open(hot: Boolean = false, creating: Boolean = true, script: ScriptBean? = null) {
        // creating true gives the recording menu and false gives the eight-item edit menu; hot
        // decides whether recording starts as soon as the panel opens.
        panel = ScriptFloatPanel(activity, creating, hot)
        panel.showScriptFloat("s1", script, 2)
    }

    private fun menu(position: Int) {
        // Positions used below: in the recording menu, 1 is done, 2 start or pause, 3 home, 4
        // recent and 5 cancel. In the edit menu, 1 switches to the recording menu, 2 adds, 3
        // deletes the last step, 5 opens the recording settings, 6 hides or shows markers and 7
        // starts or stops a test run.
        val adapter = panel.actionAdapter!!
        adapter.getOnItemClickListener()!!.onItemClick(adapter, View(activity), position)
    }

    private fun titles() = panel.actionAdapter!!.data.map { it.title }

    private fun steps() = panel.stepAdapter!!.data.toList()

    private fun touch(x: Float, y: Float, upX: Float = x, upY: Float = y) {
        val layer = panel.recordFloat.floatView!!
        val now = SystemClock.uptimeMillis()
        // Down and up share a down time and are 50 ms apart, so they form one gesture; with upX
        // and upY left out, it is a tap in place.
        layer.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0))
        layer.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, upX, upY, 0))
    }

    private fun tapRow(id: Int, row: Int) {
        val adapter = find<RecyclerView>(id)!!.adapter as BaseQuickAdapter<*, *>
        adapter.getOnItemClickListener()!!.onItemClick(adapter, View(activity), row)
    }

    private fun input(id: Int, text: String) = find<EditText>(id)!!.setText(text)

    private fun ok() = find<View>(R.id.tv_ok)!!.performClick()

    /**
     * Recorded y values come out larger than the touch's y by this height, as the click and swipe
     * asserts show; x is unchanged.
     */
    private val statusBar get() = activity.resources.getDimensionPixelSize(
        activity.resources.getIdentifier("status_bar_height", "dimen", "android"))

    @Test
    fun createPopupOpensAPanelNamedAsTypedColdPausedOrHotRecording() {
        CreateScriptPopup().show(ScriptFloatPanel(activity, false, true), activity)
        ShadowLooper.idleMainLooper()
        find<EditText>(R.id.et_name)!!.setText("Daily")
        // tv_cold opens the panel paused, so item 2 offers start and nothing is posted.
        find<View>(R.id.tv_cold)!!.performClick()
        ShadowLooper.idleMainLooper()
        assertEquals("Daily", find<TextView>(R.id.tv_name)!!.text.toString())
        val actions = find<RecyclerView>(R.id.recycler_view_action)!!.adapter as BaseQuickAdapter<*, *>
        assertEquals(activity.getString(R.string.start), (actions.getItem(2) as ActionBean).title)
        assertTrue(posted.isEmpty())

        // A hot open instead asks the player to go home once and shows the record layer at once,
        // so item 2 offers pause.
        open(hot = true)
        assertEquals(StepBean.TYPE.HOME.type, posted.single().type)
        assertEquals(View.VISIBLE, panel.recordFloat.floatView!!.visibility)
        assertEquals(activity.getString(R.string.pause), titles()[2])
    }

    @Test
    fun aTapOfTwentyPixelsOrLessIsAClickAndLongerIsASwipeWithTheDelaySinceTheLastStep() {
        open()
        menu(2)
        // This tap moves 20 pixels on both axes (about 28 in a straight line) and still counts as
        // a click, recorded at its up point (120, 220).
        touch(100f, 200f, 120f, 220f)
        // The pause makes the next step's minDelay, its time since the last step, at least 30 ms;
        // the first step has nothing before it and gets 0.
        Thread.sleep(30)
        // Here x moves 21 and y does not move at all, which is enough for a swipe, so the limit
        // applies to each axis separately.
        touch(100f, 200f, 121f, 200f)
        val (click, swipe) = steps()
        assertEquals(StepBean.TYPE.CLICK.type, click.type)
        assertEquals("Click", click.name)
        assertEquals(120, click.point.x)
        assertEquals(220 + statusBar, click.point.y)
        assertEquals(0, click.minDelay)
        assertEquals(StepBean.TYPE.SWIPE.type, swipe.type)
        assertEquals(listOf(100, 200 + statusBar, 121, 200 + statusBar), swipe.swipe.let { listOf(it.startX, it.startY, it.endX, it.endY) })
        assertTrue(swipe.minDelay >= 30)
        // Each recorded touch is replayed by the player, so the app underneath still gets it.
        assertEquals(listOf(click, swipe), posted.map { it.stepBean })
    }

    @Test
    fun pauseStopsRecordingAndResumeStartsIt() {
        open()
        assertEquals(View.GONE, panel.recordFloat.floatView!!.visibility)
        // Item 2 toggles: the first pick starts recording and shows the layer, and the second
        // pauses and hides it, with the title flipping between pause and start.
        menu(2)
        assertEquals(View.VISIBLE, panel.recordFloat.floatView!!.visibility)
        assertEquals(activity.getString(R.string.pause), titles()[2])
        menu(2)
        assertEquals(View.GONE, panel.recordFloat.floatView!!.visibility)
        assertEquals(activity.getString(R.string.start), titles()[2])
    }

    @Test
    fun homeAndRecentRecordTheirStepsWhileRecordingAndAlwaysAskThePlayer() {
        open()
        // While paused, home still posts to the player but adds no step; waitFor keeps idling the
        // looper until that event arrives.
        menu(3)
        waitFor { posted.size == 1 }
        assertTrue(steps().isEmpty())
        menu(2)
        // Once recording, home both posts and adds a step, and the step appears only after waitFor
        // has idled the looper.
        menu(3)
        waitFor { steps().size == 1 }
        menu(4)
        assertEquals(listOf(StepBean.TYPE.HOME.type, StepBean.TYPE.RECENT.type), steps().map { it.type })
        // posted keeps both home requests, the paused one and the recording one, while steps keeps
        // only the recorded one.
        assertEquals(listOf(StepBean.TYPE.HOME.type, StepBean.TYPE.HOME.type, StepBean.TYPE.RECENT.type), posted.map { it.type })
    }

    @Test
    fun doneSavesTheScriptWithTheSettingsAndClosesTheWindows() {
        MmkvHelper.put("record_interval", 300)
        MmkvHelper.put("record_random_distance", 4)
        MmkvHelper.put("key_swipe_duration", 20)
        MmkvHelper.put("key_touch_duration", 50)
        open(hot = true)
        touch(10f, 10f)
        // Item 1 is done: it saves the script, closes the panel's windows and finally asks the
        // player for APP_PAGE.
        menu(1)
        val saved = ScriptDatabase.instance.query("SELECT name, steps, count, interval, randomDistance, swipeDuration, touchDuration, startType FROM ScriptBean", null)
        assertTrue(saved.moveToFirst())
        assertEquals("s1", saved.getString(0))
        val steps = Gson().fromJson<List<StepBean>>(saved.getString(1), StepListType().type)
        assertEquals(listOf(10), steps.map { it.point.x })
        // count is 1 because nothing stored one, and the next four come from the MMKV keys above;
        // startType is HOME for this hot-opened script.
        assertEquals(listOf(1, 300, 4, 20, 50, ScriptBean.START_TYPE.HOME.type), (2..7).map { saved.getInt(it) })
        // Neither the menu window, found by its action list, nor the record layer is still added.
        assertTrue(windows().none { it.findViewById<View>(R.id.recycler_view_action) != null || it === panel.recordFloat.floatView })
        assertEquals(StepBean.TYPE.APP_PAGE.type, posted.last().type)
    }

    @Test
    fun cancelDiscardsANewScriptAndReturnsAnEditedOneToTheEditMenu() {
        open()
        menu(5)
        assertNull(find<View>(R.id.recycler_view_action))

        open(creating = false, script = ScriptBean().also { it.name = "old"; it.steps = "[]" })
        assertEquals(8, titles().size)
        // In the edit menu, item 1 switches to the recording menu, where item 1 reads done and
        // item 5 is cancel; cancel there returns to the eight-item edit menu and keeps the panel
        // open.
        menu(1)
        assertEquals(activity.getString(R.string.done), titles()[1])
        menu(5)
        assertEquals(8, titles().size)
        assertNotNull(find<View>(R.id.recycler_view_action))
    }

    @Test
    fun editMenuAddsAStepOfAChosenTypeAtTheEndOrAfterARowFromTheBottomSheet() {
        open(creating = false, script = ScriptBean().also { it.steps = "[]" })
        menu(2)
        // Item 2 opens the type sheet, whose row index is the step type here; picked this way, the
        // new step goes at the end.
        tapRow(R.id.recycler_view, StepBean.TYPE.CLICK.type)
        menu(2)
        tapRow(R.id.recycler_view, StepBean.TYPE.HOME.type)
        assertEquals(listOf("Click", "Home"), steps().map { it.name })
        assertTrue(FloatWindow.windows.containsKey("node${steps()[0].createTime}"))
        assertEquals(StepBean.TYPE.HOME.type, posted.last().type)

        // Row 0 of the sheet inserts at the row, row 1 after it.
        panel.stepAdapter!!.listener!!.onAdd(1)
        // With steps Click and Home, onAdd(1) and then row 1 place Swipe after Home at index 2;
        // onAdd(0) and then row 0 place Recent at index 0, ahead of Click.
        tapRow(R.id.recycler_view, 1)
        tapRow(R.id.recycler_view, StepBean.TYPE.SWIPE.type)
        panel.stepAdapter!!.listener!!.onAdd(0)
        tapRow(R.id.recycler_view, 0)
        tapRow(R.id.recycler_view, StepBean.TYPE.RECENT.type)
        assertEquals(listOf("Recent", "Click", "Home", "Swipe"), steps().map { it.name })
        val swipe = steps()[3].createTime
        // A swipe gets three windows keyed by its createTime: start and end markers and the line
        // between them.
        assertTrue(listOf("node$swipe", "node${swipe}end", "line$swipe").all { FloatWindow.windows.containsKey(it) })
        assertFalse(FloatWindow.windows.containsKey("select_type"))
    }

    @Test
    fun editMenuDeletesTheLastStepOrARowAndEditsARow() {
        open(creating = false, script = ScriptBean().also {
            // Types 0, 4 and 5 load as Click, Home and Recent; the list shows names by type, not
            // the stored a, b and c.
            it.steps = "[{\"type\":0,\"name\":\"a\",\"point\":{\"x\":5,\"y\":5},\"createTime\":1}," +
                "{\"type\":4,\"name\":\"b\",\"createTime\":2},{\"type\":5,\"name\":\"c\",\"createTime\":3}]"
        })
        assertEquals(listOf("Click", "Home", "Recent"), steps().map { it.name })
        // Item 3 removes the last step (Recent); onDelete(0) then removes Click together with its
        // node1 marker window.
        menu(3)
        panel.stepAdapter!!.listener!!.onDelete(0)
        assertEquals(listOf("Home"), steps().map { it.name })
        assertFalse(FloatWindow.windows.containsKey("node1"))

        // onEdit opens the step editor; ok writes the name, parses the delay into minDelay and
        // closes the edit_node window.
        panel.stepAdapter!!.listener!!.onEdit(0)
        input(R.id.et_name, "Back home")
        input(R.id.et_delay, "750")
        ok()
        assertEquals("Back home", steps()[0].name)
        assertEquals(750, steps()[0].minDelay)
        assertFalse(FloatWindow.windows.containsKey("edit_node"))
    }

    @Test
    fun editMenuRenamesSetsTheRecordingSettingsAndHidesOrShowsTheMarkers() {
        open(creating = false, script = ScriptBean().also { it.steps = "[{\"type\":0,\"point\":{\"x\":300,\"y\":400},\"createTime\":9}]" })
        find<View>(R.id.ic_edit)!!.performClick()
        input(R.id.et_name, "Renamed")
        ok()
        assertEquals("Renamed", panel.scriptName)
        assertEquals("Renamed", find<TextView>(R.id.tv_name)!!.text.toString())

        menu(5)
        input(R.id.et_delay, "200")
        input(R.id.et_interval, "900")
        input(R.id.et_distance, "6")
        ok()
        assertEquals(listOf(200, 900, 6), listOf("key_delay", "record_interval", "record_random_distance").map { MmkvHelper.getInt(it, -1) })

        // The step marker is the parent of the index label; item 6 hides or shows it and swaps its
        // own title between show and hide.
        val marker = find<TextView>(R.id.tv_index)!!.parent as View
        menu(6)
        assertEquals(View.GONE, marker.visibility)
        assertEquals(activity.getString(R.string.show), titles()[6])
        menu(6)
        assertEquals(View.VISIBLE, marker.visibility)
        assertEquals(activity.getString(R.string.hide), titles()[6])
    }

    @Test
    fun testRunPostsATestScriptOfTheStepsAndStopPostsBreak() {
        MmkvHelper.put("key_deal_count", 3)
        open(creating = false, script = ScriptBean().also { it.steps = "[{\"type\":4,\"createTime\":1}]" })
        posted.clear()
        // Item 7 posts a ScriptEvent carrying a test ScriptBean built from the current steps, with
        // its count taken from key_deal_count; a second pick posts BREAK, and the title goes from
        // stop1 back to start.
        menu(7)
        val test = posted.single().scriptBean!!
        assertTrue(test.isTest)
        assertEquals(3, test.count)
        assertEquals(listOf(StepBean.TYPE.HOME.type), Gson().fromJson<List<StepBean>>(test.steps, StepListType().type).map { it.type })
        assertEquals(activity.getString(R.string.stop1), titles()[7])
        menu(7)
        assertEquals(StepBean.TYPE.BREAK.type, posted.last().type)
        assertEquals(activity.getString(R.string.start), titles()[7])
    }

    @Test
    fun dragMovesThePanelByAThirdAndAMarkerReportsItsCentre() {
        open(creating = false, script = ScriptBean().also { it.steps = "[{\"type\":0,\"point\":{\"x\":300,\"y\":400},\"createTime\":9}]" })
        val move = find<View>(R.id.ic_move)!!
        val params = (move.rootView.layoutParams as WindowManager.LayoutParams)
        val now = SystemClock.uptimeMillis()
        move.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0f, 0f, 0))
        move.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 30f, 60f, 0))
        assertEquals(listOf(10, 120), listOf(params.x, params.y))

        assertEquals(listOf(300, 400), steps()[0].point.let { listOf(it.x, it.y) })
        val marker = find<TextView>(R.id.tv_index)!!.parent as View
        // The marker follows the full offset: (300, 400) plus the move (80, -40) gives the
        // recorded point (380, 360).
        marker.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0f, 0f, 0))
        marker.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 80f, -40f, 0))
        assertEquals(listOf(380, 360), steps()[0].point.let { listOf(it.x, it.y) })
    }
}

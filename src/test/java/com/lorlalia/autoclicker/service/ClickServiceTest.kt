/*
 * Drives the accessibility click service through the event bus and reads back what it did from
 * Robolectric's shadow: the gestures it dispatched and the global actions it performed. Each test
 * posts a ScriptEvent carrying a script whose steps are JSON. It then advances the main looper's
 * clock so the service's scheduled delays elapse, and compares stroke points, durations and
 * timing. The test class registers itself on the bus to count run events flagged finished. Setup
 * connects the service before registering, and teardown destroys it before unregistering, so each
 * test starts with a connected service and a zero counter.
 */
package com.lorlalia.autoclicker.service

import android.accessibilityservice.AccessibilityService
import android.accessibilityservice.GestureDescription
import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import app.ad.listeners.adapters.ActionAdapter
import app.clicker.core.event.ScriptEvent
import app.clicker.core.storage.MmkvHelper
import app.event.ScriptRunEvent
import app.floatwindow.BreakItemClickListener
import app.floatwindow.ScriptFloatPanel
import app.testing.savedScripts
import com.autoclicker.core.floatview.RunScriptFloat
import com.lorlalia.autoclicker.bean.ActionBean
import com.lorlalia.autoclicker.bean.ScriptBean
import com.lorlalia.autoclicker.bean.StepBean
import com.lorlalia.autoclicker.admanager.TouTiaoSplashActivity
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
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowAccessibilityService
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowSettings
import org.robolectric.util.ReflectionHelpers
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ClickServiceTest {
    private val service = Robolectric.setupService(ClickService::class.java)
    private val shadow = Shadow.extract<ShadowAccessibilityService>(service)
    /**
     * Counts finished run events. A completed run expects exactly 1, and a run that is broken off
     * expects it to stay 0.
     */
    private var finished = 0

    @Subscribe
    fun onRunEvent(event: ScriptRunEvent) {
        if (event.finished) finished++
    }

    @Before
    fun connect() {
        // onServiceConnected is protected, so it is called by reflection to put the service in its
        // connected state before any script event is posted.
        ReflectionHelpers.callInstanceMethod<Unit>(service, "onServiceConnected")
        EventBus.getDefault().register(this)
    }

    @After
    fun disconnect() {
        service.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Runs the main-looper tasks that fall due within the next ms milliseconds. Scheduled step and
     * start delays fire only when this moves the fake clock.
     */
    private fun advance(ms: Long) = ShadowLooper.idleMainLooper(ms, java.util.concurrent.TimeUnit.MILLISECONDS)

    /**
     * Each dispatched gesture is read by its first stroke only; the double-tap check reads both of
     * its strokes from the description directly.
     */
    private fun strokes() = shadow.gesturesDispatched.map { it.description().getStroke(0) }

    /** The stroke's points, as x, y pairs. */
    private fun points(stroke: GestureDescription.StrokeDescription) =
        stroke.path.approximate(0.5f).toList().chunked(3).map { listOf(it[1].toInt(), it[2].toInt()) }.distinct()

    /**
     * Builds a one-round script with a 40 ms touch and a 300 ms swipe. The build lambda runs last,
     * so a test can override any of these, such as count or startDelay.
     */
    private fun script(steps: String, build: ScriptBean.() -> Unit = {}) = ScriptBean().also {
        it.steps = steps
        it.count = 1
        it.touchDuration = 40
        it.swipeDuration = 300
        it.build()
    }

    /**
     * A run starts when a ScriptEvent carrying a script is posted; the service picks it up from
     * the bus.
     */
    private fun play(script: ScriptBean) = EventBus.getDefault().post(ScriptEvent(script))

    @Test
    fun aScriptSavedByThePanelPlaysItsTapsInOrderForEachRound() {
        // Overlay permission is granted first so the float panel and its record layer can show
        // their windows.
        ShadowSettings.setCanDrawOverlays(true)
        // Recorded taps take their duration from this stored setting, which is why the final check
        // expects every replayed stroke to last 60 ms rather than 40.
        MmkvHelper.put("key_touch_duration", 60)
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val panel = ScriptFloatPanel(activity, true, false)
        panel.showScriptFloat("saved", null, 2)
        val menu = panel.actionAdapter!!
        // Menu row 2 starts recording; it opens the record layer that the touches below are sent
        // to.
        menu.getOnItemClickListener()!!.onItemClick(menu, View(activity), 2)
        val layer = panel.recordFloat.floatView!!
        val now = SystemClock.uptimeMillis()
        // Each point gets a down and then an up at the same place, which the layer records as one
        // tap.
        for ((x, y) in listOf(100f to 200f, 300f to 400f)) {
            layer.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0))
            layer.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0))
        }
        // Advancing lets the gestures from recording finish. Clearing them afterwards leaves only
        // the saved script's replay to be counted.
        advance(1000)
        shadow.gesturesDispatched.clear()
        // Menu row 1 saves the recording under the name given to showScriptFloat.
        menu.getOnItemClickListener()!!.onItemClick(menu, View(activity), 1)
        FloatWindow.destroyAll()

        val saved = savedScripts().single { it.name == "saved" }
        // Two rounds of two taps should give four strokes: 100,200 then 300,400, twice over.
        saved.count = 2
        play(saved)
        advance(10_000)

        // The replayed y is the touched y plus the status bar height, so the expected values are
        // 200 and 400, each shifted by that height.
        val y = listOf(200, 400).map { it + activity.resources.getDimensionPixelSize(
            activity.resources.getIdentifier("status_bar_height", "dimen", "android")) }
        assertEquals(listOf(listOf(100, y[0]), listOf(300, y[1])).let { it + it }, strokes().map { points(it).single() })
        assertTrue(strokes().all { it.duration == 60L })
        // Only one finished event is posted for the whole two-round run, not one per round.
        assertEquals(1, finished)
    }

    @Test
    fun stepTypesBecomeTheirGesturesAndGlobalActions() {
        // The steps are a swipe from 10,800 to 10,200, a double tap, a long press, and then types
        // 4 and 5, which perform the home and recents global actions.
        play(script("[{\"type\":3,\"swipe\":{\"startX\":10,\"startY\":800,\"endX\":10,\"endY\":200}}," +
            "{\"type\":1,\"point\":{\"x\":5,\"y\":6}},{\"type\":2,\"point\":{\"x\":7,\"y\":8}},{\"type\":4},{\"type\":5}]"))
        advance(10_000)
        // Only three gestures are dispatched; the two global-action steps show up in
        // globalActionsPerformed instead.
        val (swipe, double, long) = shadow.gesturesDispatched.map { it.description() }
        assertEquals(listOf(listOf(10, 800), listOf(10, 200)), points(swipe.getStroke(0)).let { listOf(it.first(), it.last()) })
        assertEquals(300L, swipe.getStroke(0).duration)
        assertEquals(2, double.strokeCount)
        // The second tap of the double tap starts no earlier than the end of the first tap's 40 ms
        // touch.
        assertTrue(double.getStroke(1).startTime >= 40)
        // A long press lasts longer than the 40 ms touch duration plus 400 ms.
        assertTrue(long.getStroke(0).duration > 40 + 400)
        assertEquals(listOf(AccessibilityService.GLOBAL_ACTION_HOME, AccessibilityService.GLOBAL_ACTION_RECENTS), shadow.globalActionsPerformed)
    }

    @Test
    fun theStartDelayAndStepDelaysAreWaitedFixedOrWithinTheirRandomBounds() {
        // The first step waits a fixed 500 ms. The second has delayType 1, so it waits a random
        // time between 100 and 300 ms.
        play(script("[{\"type\":0,\"point\":{\"x\":1,\"y\":1},\"minDelay\":500}," +
            "{\"type\":0,\"point\":{\"x\":2,\"y\":2},\"minDelay\":100,\"maxDelay\":300,\"delayType\":1}]") { startDelay = 1000 })
        // startDelay 1000 plus the first step's 500 puts the first tap at 1500 ms, so nothing has
        // run at 1499.
        advance(1499)
        assertTrue(strokes().isEmpty())
        advance(1)
        assertEquals(1, strokes().size)
        // The second tap comes after the first tap's 40 ms touch plus a random 100 to 300 ms. It
        // has not come by 139 ms, and it must have come by 340 ms.
        advance(40 + 99)
        assertEquals(1, strokes().size)
        advance(201)
        assertEquals(2, strokes().size)
    }

    @Test
    fun theStartTypeOpensTheChosenAppOrGoesHome() {
        // A launcher activity is registered for the package so the service can resolve a launch
        // intent for it.
        val app = ComponentName("com.example.maps", "com.example.maps.Main")
        shadowOf(service.packageManager).addActivityIfNotPresent(app)
        shadowOf(service.packageManager).addIntentFilterForActivity(app,
            IntentFilter(Intent.ACTION_MAIN).also { it.addCategory(Intent.CATEGORY_LAUNCHER) })
        // A script with no steps and the APP start type only opens the named package's launcher
        // activity.
        play(script("[]") { startType = ScriptBean.START_TYPE.APP.type; packageName = "com.example.maps" })
        advance(100)
        assertEquals(app, shadowOf(service).nextStartedActivity.component)
        // The HOME start type performs the home global action instead of starting an activity.
        play(script("[]") { startType = ScriptBean.START_TYPE.HOME.type })
        advance(100)
        assertEquals(listOf(AccessibilityService.GLOBAL_ACTION_HOME), shadow.globalActionsPerformed)
    }

    @Test
    fun randomDistanceMovesEachTapByAtMostItsBound() {
        // This is thirty rounds of a single tap at 100,100, with randomDistance 5.
        play(script("[{\"type\":0,\"point\":{\"x\":100,\"y\":100}}]") { count = 30; randomDistance = 5 })
        advance(10_000)
        val taps = strokes().map { points(it).single() }
        assertEquals(30, taps.size)
        // Every tap lands within 5 pixels on each axis, and more than one distinct point shows
        // that the offset varies.
        assertTrue(taps.all { (x, y) -> x in 95..105 && y in 95..105 })
        assertTrue(taps.distinct().size > 1)
    }

    @Test
    fun breakStopsARunThatRepeatsUntilStopped() {
        // count 0 makes the run repeat until it is stopped; each round taps once and waits 100 ms.
        play(script("[{\"type\":0,\"point\":{\"x\":1,\"y\":1},\"minDelay\":100}]") { count = 0 })
        advance(1000)
        val before = strokes().size
        assertTrue(before > 3)
        // A ScriptEvent carrying only the BREAK type stops the script that is running.
        EventBus.getDefault().post(ScriptEvent(StepBean.TYPE.BREAK.type))
        advance(1000)
        assertEquals(before, strokes().size)
        assertEquals(0, finished)
    }

    @Test
    fun aRecordedStepOrARequestIsPerformedOnce() {
        MmkvHelper.put("key_touch_duration", 30)
        // A ScriptEvent with a step type and a stepBean performs that single step. One with only a
        // type, like RECENT, performs the matching global action.
        EventBus.getDefault().post(ScriptEvent(StepBean.TYPE.CLICK.type).also {
            it.stepBean = StepBean().also { step -> step.type = StepBean.TYPE.CLICK.type; step.point = com.lorlalia.autoclicker.bean.PointBean(9, 9) }
        })
        EventBus.getDefault().post(ScriptEvent(StepBean.TYPE.RECENT.type))
        advance(1000)
        assertEquals(listOf(listOf(9, 9)), strokes().map { points(it).single() })
        // With no script involved, the single tap takes its duration from the stored 30 ms
        // setting.
        assertEquals(30L, strokes().single().duration)
        assertEquals(listOf(AccessibilityService.GLOBAL_ACTION_RECENTS), shadow.globalActionsPerformed)
    }

    @Test
    fun theAppComesBackAfterARunOrASaveOnlyWhenItsSettingIsOn() {
        // This is the app's own launcher activity, which the service starts to bring the app back
        // to the front.
        val self = ComponentName(service, TouTiaoSplashActivity::class.java)
        play(script("[]"))
        // APP_PAGE is the request posted after a recording is saved. With both settings off,
        // neither it nor the finished run starts an activity.
        EventBus.getDefault().post(ScriptEvent(StepBean.TYPE.APP_PAGE.type))
        advance(100)
        assertEquals(1, finished)
        assertNull(shadowOf(service).nextStartedActivity)

        // With this setting on, a finished run starts the launcher activity.
        MmkvHelper.put("key_script_done_back_app", true)
        play(script("[]"))
        advance(100)
        assertEquals(self, shadowOf(service).nextStartedActivity.component)
        MmkvHelper.put("key_create_done_back_app", true)
        EventBus.getDefault().post(ScriptEvent(StepBean.TYPE.APP_PAGE.type))
        // No looper advance is needed here, because the save request starts the activity as soon
        // as it is posted.
        assertEquals(self, shadowOf(service).nextStartedActivity.component)
    }

    @Test
    fun theRunWindowCountsTheStartDelayDownAndItsStopRowBreaksTheRun() {
        // The run window is assembled by hand from its view, its countdown text and a single Stop
        // row wired to BreakItemClickListener. It is then shown under the tag run_script and
        // registered on the bus so it hears the run's events.
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val window = RunScriptFloat(activity)
        window.displayView = LayoutInflater.from(activity).inflate(R.layout.window_run_script, null)
        window.tvCountdown = window.displayView!!.findViewById(R.id.tv_countdown)
        window.actionAdapter = ActionAdapter(mutableListOf(ActionBean(R.mipmap.ic_float_done, "Stop")))
        window.actionAdapter!!.setOnItemClickListener(BreakItemClickListener(window))
        FloatWindow.Builder(activity).also { it.view = window.displayView; it.tag = "run_script" }.build()
        FloatWindow.get("run_script").show()
        EventBus.getDefault().register(window)
        // This is an endless run with a 3000 ms start delay, which the window counts down.
        play(script("[{\"type\":0,\"point\":{\"x\":1,\"y\":1}}]") { count = 0; startDelay = 3000 })
        advance(1100)
        // At 1100 ms into the delay the text reads 1s. Once the delay has passed, the countdown
        // hides and taps begin.
        assertEquals("Starts in 1s", window.tvCountdown!!.text.toString())
        advance(2000)
        assertEquals(View.GONE, window.tvCountdown!!.visibility)
        assertTrue(strokes().isNotEmpty())

        // Clicking the Stop row breaks the run at once, removes the run window and unregisters it
        // from the bus.
        window.actionAdapter!!.getOnItemClickListener()!!.onItemClick(window.actionAdapter!!, View(activity), 0)
        val stopped = strokes().size
        advance(1000)
        assertEquals(stopped, strokes().size)
        assertFalse(FloatWindow.windows.containsKey("run_script"))
        assertFalse(EventBus.getDefault().isRegistered(window))
    }
}

/*
 * Opens ScriptDetailActivity on a script passed as the item extra and checks its header rows, its
 * step list, the floating markers that show each step's point, and saving. The script holds a
 * click at 300,400 and a home step, with createTimes 1 and 2. Markers are float windows keyed by
 * node, end and line plus a step's createTime, so the click gets node1 and the home step gets
 * none. Popups such as the step-type sheet and the text inputs are reached through find after
 * idling the looper. The app chooser tests first register launcher activities with labels on the
 * package manager.
 */
package com.lorlalia.autoclicker.ui.home

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.floatwindow.StepListType
import app.testing.find
import app.testing.savedScripts
import app.testing.waitFor
import app.testing.trackActivitiesForPopups
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.gson.Gson
import com.lorlalia.autoclicker.bean.ScriptBean
import com.lorlalia.autoclicker.bean.StepBean
import free.automatic.autoclick.R
import lib.floatwindow.core.FloatWindow
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowSettings

@RunWith(RobolectricTestRunner::class)
class ScriptDetailActivityTest {
    private lateinit var activity: ScriptDetailActivity
    /**
     * createTime 42 is how the saved row is found again after saving.
     */
    private val script = ScriptBean().also {
        it.name = "Daily"
        it.createTime = 42
        it.startDelay = 1500
        it.startType = ScriptBean.START_TYPE.HOME.type
        it.steps = "[{\"type\":0,\"name\":\"Click\",\"point\":{\"x\":300,\"y\":400},\"createTime\":1},{\"type\":4,\"name\":\"Home\",\"createTime\":2}]"
    }

    @Before
    fun open() {
        // Overlay permission is granted so the step markers can show as float windows.
        ShadowSettings.setCanDrawOverlays(true)
        trackActivitiesForPopups()
        activity = Robolectric.buildActivity(ScriptDetailActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), ScriptDetailActivity::class.java).putExtra("item", script)).setup().get()
    }

    @After
    fun close() = FloatWindow.destroyAll()

    private fun text(id: Int) = activity.findViewById<TextView>(id).text.toString()

    /**
     * steps is the activity's live list, read directly rather than through the adapter's rows.
     */
    private fun names() = activity.steps!!.map { it.name }

    /**
     * Idles so the bottom sheet is shown, then clicks a row. For the step-type sheet, the row
     * number equals the step type number.
     */
    private fun tapSheetRow(row: Int) {
        ShadowLooper.idleMainLooper()
        val sheet = find<RecyclerView>(R.id.recycler_view)!!.adapter as BaseQuickAdapter<*, *>
        sheet.getOnItemClickListener()!!.onItemClick(sheet, View(activity), row)
    }

    @Test
    fun showsTheSavedScriptsValuesAndSteps() {
        assertEquals("Daily", text(R.id.tv_title))
        // The HOME start type shows its label and hides the app row, which applies only to opening
        // an app.
        assertEquals("Going to the home screen", text(R.id.tv_start_type))
        assertEquals(View.GONE, activity.findViewById<View>(R.id.ll_select).visibility)
        assertEquals("1500 ms", text(R.id.tv_delay))
        assertEquals(listOf("Click", "Home"), names())
        assertEquals(2, activity.stepsAdapter.itemCount)
        // Only the click step gets a marker, node1, because the home step has no point.
        assertTrue(FloatWindow.windows.containsKey("node1"))
    }

    @Test
    fun choosingTheStartTypeShowsTheAppRowOnlyForOpeningAnApp() {
        activity.findViewById<View>(R.id.ll_start_type).performClick()
        // Row 0 of the start-type sheet is opening an app, and row 1 is going home.
        tapSheetRow(0)
        assertEquals(ScriptBean.START_TYPE.APP.type, activity.bean.startType)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.ll_select).visibility)
        assertEquals("Opening an app", text(R.id.tv_start_type))
        activity.findViewById<View>(R.id.ll_start_type).performClick()
        tapSheetRow(1)
        assertEquals(ScriptBean.START_TYPE.HOME.type, activity.bean.startType)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.ll_select).visibility)
    }

    @Test
    fun theStartDelayIsSetFromItsInput() {
        activity.findViewById<View>(R.id.tv_delay).performClick()
        ShadowLooper.idleMainLooper()
        val input = find<EditText>(R.id.et_name)!!
        // The input is prefilled with the current delay; confirming updates both the bean and the
        // row text.
        assertEquals("1500", input.text.toString())
        input.setText("3000")
        find<View>(R.id.tv_ok)!!.performClick()
        assertEquals(3000, activity.bean.startDelay)
        assertEquals("3000 ms", text(R.id.tv_delay))
    }

    @Test
    fun aStepAddedAfterARowGoesBelowItWithItsMarkerAndDeletingAStepRemovesItsMarker() {
        // onAdd with a position inserts after that row, so the new swipe lands between Click and
        // Home.
        activity.onAdd(0)
        tapSheetRow(StepBean.TYPE.SWIPE.type)
        assertEquals(listOf("Click", "Swipe", "Home"), names())
        val swipe = activity.steps!![1].createTime
        // A swipe gets three windows, a start node, an end node and a line, all keyed by its
        // createTime.
        assertTrue(FloatWindow.windows.keys.containsAll(listOf("node$swipe", "node${swipe}end", "line$swipe")))
        assertEquals(3, activity.stepsAdapter.itemCount)
        // Deleting a step removes all of its windows, leaving only the click's node; deleting the
        // click then empties the map.
        activity.onDelete(1)
        assertEquals(setOf("node1"), FloatWindow.windows.keys)
        activity.onDelete(0)
        assertTrue(FloatWindow.windows.isEmpty())
    }

    @Test
    fun editingAStepChangesItsRow() {
        // onEdit opens the rename input for that row, and confirming renames the step in the list.
        activity.onEdit(1)
        find<EditText>(R.id.et_name)!!.setText("Go home")
        find<View>(R.id.tv_ok)!!.performClick()
        assertEquals("Go home", activity.steps!![1].name)
    }

    @Test
    fun movingAMarkerMovesItsStepsPoint() {
        // The only marker belongs to the click, and its index label's parent is the view that
        // takes touches.
        val marker = find<TextView>(R.id.tv_index)!!.parent as View
        val now = SystemClock.uptimeMillis()
        marker.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0f, 0f, 0))
        // Dragging by -100,50 from the down point moves the click from 300,400 to 200,450.
        marker.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, -100f, 50f, 0))
        assertEquals(listOf(200, 450), activity.steps!![0].point.let { listOf(it.x, it.y) })
    }

    @Test
    fun saveWritesTheScriptBack() {
        // Home is deleted before saving to show that save writes the edited list, not the one
        // passed in.
        activity.onDelete(1)
        activity.findViewById<View>(R.id.tv_save).performClick()
        val saved = savedScripts().single { it.createTime == 42L }
        // Steps are stored as JSON and read back with StepListType, and saving also finishes the
        // activity.
        assertEquals(listOf("Click"), Gson().fromJson<List<StepBean>>(saved.steps, StepListType().type).map { it.name })
        assertTrue(activity.isFinishing)
    }

    private fun addApp(label: String, packageName: String) {
        val component = ComponentName(packageName, "$packageName.Main")
        shadowOf(activity.packageManager).addActivityIfNotPresent(component)
        shadowOf(activity.packageManager).addIntentFilterForActivity(component,
            IntentFilter(Intent.ACTION_MAIN).also { it.addCategory(Intent.CATEGORY_LAUNCHER) })
        // The label set on the package's application info is what the chooser shows as the app
        // name.
        shadowOf(activity.packageManager).getInternalMutablePackageInfo(packageName).applicationInfo!!.also {
            it.nonLocalizedLabel = label
        }
    }

    @Test
    fun theChosenAppGoesBackIntoTheScript() {
        addApp("Maps", "com.example.maps")
        activity.findViewById<View>(R.id.ll_select).performClick()
        // The app row starts the chooser for a result. The test builds the chooser from that same
        // intent and feeds its result back to the detail screen.
        val request = shadowOf(activity).nextStartedActivityForResult
        val chooser = Robolectric.buildActivity(SelectAppActivity::class.java, request.intent).setup().get()
        val maps = chooser.appAdapter.data.indexOfFirst { it.packageName == "com.example.maps" }
        // Clicking the Maps row sets RESULT_OK and a result intent. Once that intent is delivered,
        // it sets the bean's package and the app row's label.
        chooser.appAdapter.getOnItemClickListener()!!.onItemClick(chooser.appAdapter, View(chooser), maps)
        assertEquals(Activity.RESULT_OK, shadowOf(chooser).resultCode)
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(chooser).resultIntent)
        assertEquals("com.example.maps", activity.bean.packageName)
        assertEquals("Maps", text(R.id.tv_app))
    }

    @Test
    fun searchFiltersTheAppsIgnoringCase() {
        addApp("Maps", "com.example.maps")
        addApp("Camera", "com.example.camera")
        val chooser = Robolectric.buildActivity(SelectAppActivity::class.java).setup().get()
        // "mA" matches Maps but not Camera, showing that the filter ignores case. The list updates
        // asynchronously, so the test waits for it.
        chooser.findViewById<EditText>(R.id.et_search).setText("mA")
        waitFor { chooser.appAdapter.data.size == 1 }
        assertEquals(listOf("Maps"), chooser.appAdapter.data.map { it.appName })
    }
}

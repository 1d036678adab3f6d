/*
 * Robolectric tests that lay each adapter out in a real RecyclerView and check what its rows show
 * and which positions reach its listeners. laidOut measures the list at a fixed size and lays it
 * out, so the rows exist as children. text and tap then read or click a view inside a given row.
 */
package app.ad.listeners.adapters

import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.View.MeasureSpec
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lorlalia.autoclicker.bean.ActionBean
import com.lorlalia.autoclicker.bean.AppBean
import com.lorlalia.autoclicker.bean.HelpBean
import com.lorlalia.autoclicker.bean.ScriptBean
import com.lorlalia.autoclicker.bean.StepBean
import free.automatic.autoclick.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AdaptersTest {
    /**
     * The Robolectric application, used to build views and to read the scaled density.
     */
    private val context = RuntimeEnvironment.getApplication()

    private fun laidOut(adapter: RecyclerView.Adapter<*>): RecyclerView {
        val view = RecyclerView(context)
        view.layoutManager = LinearLayoutManager(context)
        view.adapter = adapter
        // Rows are created only after the list is measured and laid out; 1080 by 2000 is large
        // enough for every list here.
        view.measure(MeasureSpec.makeMeasureSpec(1080, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(2000, MeasureSpec.EXACTLY))
        view.layout(0, 0, 1080, 2000)
        return view
    }

    /**
     * Children are indexed by visible row, which equals the adapter position because nothing is
     * scrolled.
     */
    private fun RecyclerView.text(row: Int, id: Int) = getChildAt(row).findViewById<TextView>(id).text.toString()

    private fun RecyclerView.tap(row: Int, id: Int) = getChildAt(row).findViewById<View>(id).performClick()

    @Test
    fun scriptRowsShowTheNameAndHandTheTappedPositionToTheListener() {
        val adapter = ScriptAdapter(mutableListOf(ScriptBean().also { it.name = "a" }, ScriptBean().also { it.name = "b" }))
        val taps = mutableListOf<String>()
        val list = laidOut(adapter)
        assertEquals("b", list.text(1, R.id.tv_name))
        // This tap happens before any listener is set. taps records only what the listener below
        // receives, so the expected list does not include it.
        list.tap(1, R.id.iv_edit)
        adapter.listener = object : ScriptAdapter.ScriptActionListener {
            override fun onEdit(position: Int) { taps += "edit$position" }
            override fun onMore(position: Int) { taps += "more$position" }
            override fun onStart(position: Int) { taps += "start$position" }
        }
        list.tap(1, R.id.iv_edit)
        list.tap(0, R.id.iv_more)
        list.tap(1, R.id.iv_start)
        // Each entry pairs the action with the row's adapter position.
        assertEquals(listOf("edit1", "more0", "start1"), taps)
    }

    @Test
    fun stepRowsNumberTheStepAndHandTheTappedPositionToTheListener() {
        val steps = mutableListOf(StepBean().also { it.name = "Click" }, StepBean().also { it.name = "Swipe" })
        val adapter = StepAdapter(steps)
        val taps = mutableListOf<String>()
        adapter.listener = object : StepAdapter.StepActionListener {
            override fun onEdit(position: Int) { taps += "edit$position" }
            override fun onDelete(position: Int) { taps += "delete$position" }
            override fun onAdd(position: Int) { taps += "add$position" }
        }
        val list = laidOut(adapter)
        // The row shows its position and the name, so the second step reads "1: Swipe".
        assertEquals("1: Swipe", list.text(1, R.id.tv_name))
        list.tap(1, R.id.iv_add)
        list.tap(0, R.id.iv_delete)
        list.tap(1, R.id.iv_edit)
        // The order follows the taps: add on row 1, delete on row 0, edit on row 1.
        assertEquals(listOf("add1", "delete0", "edit1"), taps)
    }

    @Test
    fun actionAppAndSheetRowsBindTheirItemsAndReportItemTaps() {
        val actions = laidOut(ActionAdapter(mutableListOf(ActionBean(R.mipmap.ic_float_node, "Node"))))
        assertEquals("Node", actions.text(0, R.id.tv_title))
        val icon = actions.getChildAt(0).findViewById<ImageView>(R.id.iv_icon).drawable
        // Robolectric's shadow records which resource the icon was created from, which shows that
        // the adapter loads the ActionBean's resource id.
        assertEquals(R.mipmap.ic_float_node, shadowOf(icon).createdFromResId)

        val drawable = ColorDrawable()
        val apps = laidOut(AppAdapter(mutableListOf(AppBean().also { it.appName = "Maps"; it.icon = drawable })))
        assertEquals("Maps", apps.text(0, R.id.tv_name))
        // assertSame checks that the adapter shows the bean's own drawable instance.
        assertSame(drawable, apps.getChildAt(0).findViewById<ImageView>(R.id.iv_icon).drawable)

        val sheet = SheetAdapter(mutableListOf("Export", "Delete"))
        var tapped = -1
        sheet.setOnItemClickListener { _, _, position -> tapped = position }
        val rows = laidOut(sheet)
        assertEquals("Delete", rows.text(1, R.id.tv_content))
        // The whole row is clicked, so the position comes from the item click listener.
        rows.getChildAt(1).performClick()
        assertEquals(1, tapped)
    }

    @Test
    fun helpRowsUseTheLayoutOfTheirType() {
        val title = HelpBean().also { it.title = "Recording"; it.type = HelpAdapter.ITEM_TYPE_TITLE }
        // Content rows also put their text in the title field; only the type chooses the layout.
        val content = HelpBean().also { it.title = "Tap the add button"; it.type = HelpAdapter.ITEM_TYPE_CONTENT }
        val list = laidOut(HelpAdapter(mutableListOf(title, content)))
        assertEquals("Recording", list.text(0, R.id.tv_title))
        assertEquals("Tap the add button", list.text(1, R.id.tv_title))
        // textSize is in pixels, so 17 sp and 14 sp are multiplied by scaledDensity before
        // comparing.
        assertEquals(17f * context.resources.displayMetrics.scaledDensity, list.getChildAt(0).findViewById<TextView>(R.id.tv_title).textSize)
        assertEquals(14f * context.resources.displayMetrics.scaledDensity, list.getChildAt(1).findViewById<TextView>(R.id.tv_title).textSize)
    }
}

/*
 * Edits one script passed in the "item" extra. Its steps are parsed from the bean's JSON into a
 * list shared with StepAdapter, and each step that has a position gets a floating marker. Row
 * buttons come back through the StepActionListener methods, which open a type sheet, open a node
 * editor or delete a step and its marker. The start type, target app (from SelectAppActivity's
 * result) and start delay are written straight into the bean. Save turns the list back into JSON,
 * inserts the bean and closes; onDestroy dismisses every marker.
 */
package com.lorlalia.autoclicker.ui.home

import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ad.listeners.adapters.SheetAdapter
import app.ad.listeners.adapters.StepAdapter
import app.ad.popup.ItemSelectListener
import app.floatwindow.StepListType
import app.ui.callback.DelayCallback
import app.ui.callback.EditNodeCallback
import app.ui.callback.PointCallback
import app.ui.callback.ScriptStartTypeListener
import app.ui.callback.StepAddListener
import app.ui.callback.SwipeCallback
import com.autoclicker.core.dialog.SheetItemClickListener
import com.google.gson.Gson
import com.lorlalia.autoclicker.R.id
import com.lorlalia.autoclicker.bean.ScriptBean
import com.lorlalia.autoclicker.bean.StepBean
import com.lorlalia.autoclicker.db.ScriptDatabase
import com.lorlalia.autoclicker.dialog.CloseClickListener
import com.lorlalia.autoclicker.dialog.ConfirmClickListener
import com.lorlalia.autoclicker.window.EditNodeFloat
import com.lorlalia.autoclicker.window.PointFloat
import com.lorlalia.autoclicker.window.SwipeFloat
import free.automatic.autoclick.R
import razerdp.basepopup.QuickPopupBuilder
import razerdp.basepopup.QuickPopupConfig

/**
 * 脚本详情：启动方式、要打开的应用、开始延时和步骤，步骤的标记可拖动，保存写回数据库
 */
class ScriptDetailActivity : AppCompatActivity(), StepAdapter.StepActionListener {
    /**
     * Changed in place by the listeners and callbacks; only the save button writes it to the
     * database.
     */
    lateinit var bean: ScriptBean
    lateinit var stepsAdapter: StepAdapter
    /**
     * This is the same list object the adapter holds, so a removal here shows in the rows once
     * setList runs.
     */
    var steps: MutableList<StepBean>? = null
    lateinit var types: Array<String>
    /**
     * Markers of non-swipe steps that have a point; swipe steps go to swipes.
     */
    var floats: MutableList<PointFloat>? = null
    val swipes = mutableListOf<SwipeFloat>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_script_detail)
        bean = intent.getSerializableExtra("item") as ScriptBean
        types = resources.getStringArray(R.array.type_names)
        // A script with no steps yet has null here and starts with an empty list.
        steps = Gson().fromJson<List<StepBean>>(bean.steps ?: "[]", StepListType().type).toMutableList()
        floats = mutableListOf()
        findViewById<TextView>(R.id.tv_title).text = bean.name
        findViewById<View>(R.id.iv_back).setOnClickListener { finish() }

        val startType = ScriptStartTypeListener(this)
        // These positions match the sheet below: 0 is manual open and 1 is open home. Any other
        // type leaves the listener untouched.
        if (bean.startType == ScriptBean.START_TYPE.APP.type) startType.onItemSelected(0)
        else if (bean.startType == ScriptBean.START_TYPE.HOME.type) startType.onItemSelected(1)
        findViewById<View>(R.id.ll_start_type).setOnClickListener {
            showSheet(listOf(getString(R.string.manual_open), getString(R.string.open_home)), startType)
        }
        findViewById<TextView>(R.id.tv_app).text = bean.appName ?: getString(R.string.select_app)
        findViewById<View>(id.ll_select).setOnClickListener {
            startActivityForResult(Intent(this, SelectAppActivity::class.java), SELECT_APP)
        }
        // For example, a startDelay of 500 shows as 500 followed by the millisecond string.
        findViewById<TextView>(id.tv_delay).text = bean.startDelay.toString() + getString(R.string.millisecond)
        findViewById<View>(id.tv_delay).setOnClickListener { showDelayInput() }

        stepsAdapter = StepAdapter(steps!!)
        stepsAdapter.listener = this
        findViewById<RecyclerView>(R.id.recycler_view).also {
            it.layoutManager = LinearLayoutManager(this)
            it.adapter = stepsAdapter
        }
        // Each marker gets the step's position at this moment as its label.
        steps!!.forEachIndexed { index, step -> showMarker(index, step) }
        findViewById<View>(R.id.tv_save).setOnClickListener {
            // Serializes the edited list back into the bean's JSON before the insert, so the
            // stored row holds the current steps.
            bean.steps = Gson().toJson(steps)
            ScriptDatabase.instance.scriptDao().insert(bean)
            finish()
        }
    }

    private fun showMarker(index: Int, step: StepBean) {
        // A swipe step always gets a SwipeFloat, which draws a default line when the step has no
        // swipe yet. Other steps get a marker only once they have a point.
        if (step.type == StepBean.TYPE.SWIPE.type) {
            swipes += SwipeFloat(this, index, step, SwipeCallback(this, step)).also { it.show() }
        } else if (step.point != null) {
            floats!! += PointFloat(this, index, step, PointCallback(this, step)).also { it.show() }
        }
    }

    override fun onDestroy() {
        // Closes every marker window this screen opened.
        floats?.forEach { it.dismiss() }
        swipes.forEach { it.dismiss() }
        super.onDestroy()
    }

    /** A bottom sheet of items; the chosen position goes to listener. */
    private fun showSheet(items: List<String>, listener: ItemSelectListener) {
        // The sheet opens at the bottom and its cancel button closes it. SheetItemClickListener
        // receives both the popup and the listener for item taps.
        QuickPopupBuilder.with(this).contentView(R.layout.popup_bottom_sheet)
            .config(QuickPopupConfig().gravity(Gravity.BOTTOM)).show().also { popup ->
                popup.findViewById<View>(R.id.tv_cancel).setOnClickListener(CloseClickListener(popup))
                popup.findViewById<RecyclerView>(R.id.recycler_view).also {
                    it.layoutManager = LinearLayoutManager(this)
                    it.adapter = SheetAdapter(items).also { sheet -> sheet.setOnItemClickListener(SheetItemClickListener(popup, listener)) }
                }
            }
    }

    private fun showDelayInput() {
        val name = getString(R.string.start_delay)
        val popup = QuickPopupBuilder.with(this).contentView(R.layout.popup_input_delay)
            .config(QuickPopupConfig().gravity(Gravity.BOTTOM)).show()
        popup.findViewById<View>(R.id.iv_close).setOnClickListener(CloseClickListener(popup))
        popup.findViewById<TextView>(R.id.tv_title).text = name
        val input = popup.findViewById<EditText>(R.id.et_name)
        // Prefilled with the current delay; the confirm button passes the field, DelayCallback,
        // the popup and the title to ConfirmClickListener.
        input.setText(bean.startDelay.toString())
        popup.findViewById<View>(R.id.tv_ok).setOnClickListener(ConfirmClickListener(input, DelayCallback(this), popup, name))
    }

    /**
     * Offers every type name; StepAddListener is given the row position the add came from.
     */
    override fun onAdd(position: Int) = showSheet(types.toList(), StepAddListener(this, position))

    override fun onEdit(position: Int) = EditNodeFloat(this).show(steps!![position], EditNodeCallback(this, position))

    override fun onDelete(position: Int) {
        // removeAt returns the removed bean, which is then matched by identity, so another step
        // with equal fields keeps its marker.
        val step = steps!!.removeAt(position)
        floats!!.filter { it.stepBean === step }.forEach { it.dismiss() }
        swipes.filter { it.stepBean === step }.forEach { it.dismiss() }
        // Passes the same list back so the adapter redraws; the rows after the removed one move up
        // by one position.
        stepsAdapter.setList(steps)
    }

    @Deprecated("The app chooser answers through an activity result.")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Ignores a cancelled chooser and results for other request codes; the extra keys match
        // those SelectAppActivity sets.
        if (requestCode == SELECT_APP && resultCode == RESULT_OK && data != null) {
            bean.packageName = data.getStringExtra("package")
            bean.appName = data.getStringExtra("name")
            findViewById<TextView>(R.id.tv_app).text = bean.appName
        }
    }

    companion object {
        private const val SELECT_APP = 1

        /** Shows the steps again after a marker moved one. */
        @JvmStatic
        fun refreshSteps(activity: ScriptDetailActivity) = activity.stepsAdapter.notifyDataSetChanged()
    }
}

package app.floatwindow

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ad.listeners.adapters.SheetAdapter
import app.ad.listeners.adapters.StepAdapter
import com.lorlalia.autoclicker.App
import com.lorlalia.autoclicker.bean.StepBean
import com.lorlalia.autoclicker.window.CancelClickListener
import com.lorlalia.autoclicker.window.EditNodeFloat
import floaty.FloatWindowManager
import floaty.builder.FloatWindowBuilder
import floaty.config.FocusMode
import floaty.config.WindowDimension
import free.automatic.autoclick.R

/**
 * Handles add, delete and edit for a step row, each given the row's index in nodeAdapter.
 */
class AddNodeSheetListener(val owner: ScriptFloatPanel) : StepAdapter.StepActionListener {
    override fun onAdd(index: Int) {
        // 在底部弹出一个选择动作列表
        val activity = PopupAnchor(owner.activity)
        val nodeAdd = owner.activity.resources.getStringArray(R.array.node_add).toList()
        // PositionCallback keeps index for the action picked from the node_add sheet.
        val callback = PositionCallback(owner, index)
        activity.anchorView = LayoutInflater.from(activity.activity).inflate(R.layout.popup_bottom_sheet, null)
        activity.anchorView!!.findViewById<View>(R.id.tv_cancel).setOnClickListener(CancelClickListener(activity))

        val recyclerView = activity.anchorView!!.findViewById<View>(R.id.recycler_view) as RecyclerView
        recyclerView.layoutManager = LinearLayoutManager(App.context)
        val adapter1 = SheetAdapter(nodeAdd)
        recyclerView.adapter = adapter1
        adapter1.itemClickListener = BottomSheetClickListener(activity, callback)
        // A full-width, wrap-height window at the bottom with zero side margin, registered under
        // the tag bottom_sheet.
        val sheet = FloatWindowBuilder(App.context)
        sheet.contentView = activity.anchorView!!
        sheet.setRatio(WindowDimension.WIDTH, 1f)
        sheet.height = ViewGroup.LayoutParams.WRAP_CONTENT
        sheet.setMarginRatio(WindowDimension.WIDTH, 0f)
        sheet.gravity = Gravity.BOTTOM
        sheet.setFocusMode(FocusMode.INACTIVE)
        sheet.isOutsideTouchable = true
        sheet.tag = "bottom_sheet"
        sheet.show()
        // Looked up by the tag set above; both strings must stay equal.
        FloatWindowManager.get("bottom_sheet").refresh()
    }

    override fun onDelete(index: Int) {
        // The step is read and logged before removeAt, while data[index] still refers to it.
        val node = owner.nodeAdapter!!.data[index] as StepBean
        owner.logNodeStep(node)
        owner.nodeAdapter!!.removeAt(index)
    }

    override fun onEdit(index: Int) {
        val editNode = EditNodeFloat(owner.activity)
        val node = owner.nodeAdapter!!.data[index] as StepBean
        // The edit float gets the same index through RemoveItemCallback.
        editNode.show(node, RemoveItemCallback(owner, index))
    }
}

/*
 * Opens a bottom sheet of step types for adding, removes a step after logging it, or opens an edit
 * window for it, all against the owner panel's stepAdapter. Adding builds a full-width floating
 * window from an inflated layout and fills its list from the node_add string array. Item taps go
 * through BottomSheetClickListener with a PositionCallback that carries the row index.
 */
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
import com.lorlalia.autoclicker.window.CancelClickListener
import com.lorlalia.autoclicker.window.EditNodeFloat
import lib.floatwindow.core.FloatWindow
import lib.floatwindow.core.config.FloatDimension
import lib.floatwindow.core.config.FloatFlag
import free.automatic.autoclick.R

/**
 * Handles add, delete and edit for a step row, each given the row's index in stepAdapter.
 */
class AddNodeSheetListener(val owner: ScriptFloatPanel) : StepAdapter.StepActionListener {
    override fun onAdd(index: Int) {
        // 在底部弹出一个选择动作列表
        val anchor = PopupAnchor(owner.activity)
        val nodeAdd = owner.activity.resources.getStringArray(R.array.node_add).toList()
        val callback = PositionCallback(owner, index)
        anchor.anchorView = LayoutInflater.from(anchor.context).inflate(R.layout.popup_bottom_sheet, null)
        // The cancel listener gets the same "bottom_sheet" tag that the window is built with and
        // later looked up by.
        anchor.anchorView!!.findViewById<View>(R.id.tv_cancel).setOnClickListener(CancelClickListener("bottom_sheet"))

        val recyclerView = anchor.anchorView!!.findViewById<View>(R.id.recycler_view) as RecyclerView
        recyclerView.layoutManager = LinearLayoutManager(App.context)
        val sheetAdapter = SheetAdapter(nodeAdd)
        recyclerView.adapter = sheetAdapter
        sheetAdapter.setOnItemClickListener(BottomSheetClickListener(anchor, callback))
        val sheet = FloatWindow.Builder(App.context)
        sheet.view = anchor.anchorView!!
        sheet.setWidth(FloatDimension.WIDTH, 1f)
        sheet.height = ViewGroup.LayoutParams.WRAP_CONTENT
        sheet.setX(FloatDimension.WIDTH, 0f)
        sheet.gravity = Gravity.BOTTOM
        sheet.setMoveType(FloatFlag.INACTIVE)
        sheet.desktopShow = true
        sheet.tag = "bottom_sheet"
        sheet.build()
        FloatWindow.get("bottom_sheet").show()
    }

    override fun onDelete(index: Int) {
        // The node is read before removeAt so that logNodeStep still receives it; index must lie
        // within data.
        val node = owner.stepAdapter!!.data[index]
        owner.logNodeStep(node)
        owner.stepAdapter!!.removeAt(index)
    }

    override fun onEdit(index: Int) {
        val editNode = EditNodeFloat(owner.activity)
        val node = owner.stepAdapter!!.data[index]
        // The callback is given the owner and this row's index, so the edit is tied to that row.
        editNode.show(node, RemoveItemCallback(owner, index))
    }
}

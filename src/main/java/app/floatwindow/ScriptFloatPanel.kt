/*
 * Runs a floating panel that records and edits an auto-click script as a list of steps.
 * showScriptFloat must run first: it builds the overlay, wires the click listeners that call back
 * into this panel, and creates the full-screen recording layer held in recordFloat. The panel
 * switches between two action menus, the recording menu from getRunActions and the editing menu
 * from getEditActions. It then updates menu items by their fixed indexes. Steps live in
 * stepAdapter, and each point or swipe step gets its own floating marker window. saveScript
 * serialises the steps to JSON, stores them through ScriptDatabase and tears everything down.
 * EventBus events come in as NodeEvent and ScriptRunEvent, and ScriptEvent messages go out.
 */
package app.floatwindow

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.PixelFormat
import android.graphics.Point
import android.os.Build
import android.provider.Settings
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import org.greenrobot.eventbus.EventBus
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ad.listeners.adapters.ActionAdapter
import app.ad.listeners.adapters.StepAdapter
import app.ad.listeners.adapters.SheetAdapter
import app.event.NodeEvent
import app.event.ScriptRunEvent
import app.clicker.core.event.ScriptEvent
import app.clicker.core.storage.MmkvHelper
import app.logging.Logger
import com.google.gson.Gson
import com.lorlalia.autoclicker.App
import com.lorlalia.autoclicker.bean.ActionBean
import com.lorlalia.autoclicker.bean.PointBean
import com.lorlalia.autoclicker.bean.ScriptBean
import com.lorlalia.autoclicker.bean.StepBean
import com.lorlalia.autoclicker.bean.SwipeBean
import com.lorlalia.autoclicker.db.ScriptDatabase
import com.lorlalia.autoclicker.window.PointFloat
import com.lorlalia.autoclicker.window.CancelClickListener
import com.lorlalia.autoclicker.window.SwipeFloat
import free.automatic.autoclick.R
import lib.floatwindow.core.FloatWindow
import lib.floatwindow.core.config.FloatDimension
import lib.floatwindow.core.config.FloatFlag
import unnamed.SwitchClickListener
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 脚本编辑面板 - 录制与编辑脚本步骤
 */
class ScriptFloatPanel(
    val activity: Activity,
    var isCreatingScript: Boolean,
    var isFromHotStart: Boolean
) {
    var titleTextView: TextView? = null
    /**
     * Set only inside showScriptFloat when overlay permission is granted. switchMode, togglePause,
     * finishRun and removeWindowInternal all touch it, so calling them earlier throws.
     */
    lateinit var recordFloat: RecordFloat
    var windowManager: WindowManager? = null
    var layoutParams: WindowManager.LayoutParams? = null
    var moveIconView: ImageView? = null
    var panelView: View? = null
    var stepAdapter: StepAdapter? = null
    var actionAdapter: ActionAdapter? = null
    /**
     * Indexed by step type in addStep to name each step, so the array order must match the
     * StepBean type values.
     */
    val typeNames: Array<String> = activity.resources.getStringArray(R.array.type_names)
    @JvmField
    var isHidden = true
    /**
     * True while the recording menu (getRunActions) is shown and false for the editing menu.
     * showScriptFloat uses it to choose the first menu, and goHome records a home step only while
     * it is true.
     */
    var isEditingScript = isCreatingScript
    /**
     * Vertical pixel offset of the panel's top-left anchor when it is first added.
     */
    val initialY = 100
    var scriptName: String? = null
    var scriptBean: ScriptBean? = null
    /**
     * Only ever appended to, with the recording layer and each point or swipe marker window.
     */
    val activeWindows = mutableListOf<Any>()
    var nodePanelView: LinearLayout? = null
    var isNodePanelExpanded = false
    var nodeToggleButton: View? = null


    /**
     * Registered here and unregistered only in removeWindowInternal, so each panel that is created
     * should end in that call to stop receiving NodeEvent and ScriptRunEvent.
     */
    init {
        // 注册事件
        EventBus.getDefault().register(this)
    }

    /**
     * 关闭窗口
     */
    fun removeWindowInternal() {
        Logger.log("removeWindow")
        // Unregisters before the teardown. This keeps no further events reaching the adapters
        // while views are removed.
        EventBus.getDefault().unregister(this)
        // Any exception during teardown is printed and swallowed, including the one thrown if
        // recordFloat was never initialised, so the remaining steps after the failure are skipped.
        try {
            FloatWindow.destroyAll()
            panelView?.let {
                windowManager?.removeView(it)
                windowManager = null
            }
            recordFloat.setRecording(false)
            recordFloat.dismiss()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 结束录制：新建脚本时保存或关闭窗口，否则切回编辑操作
     */
    fun switchMode(save: Boolean) {
        // When a new script is being created, finishing either saves it (which also closes
        // everything) or just closes everything. When editing an existing script, it returns to
        // the editing menu, shows the node toggle and stops recording.
        if (isCreatingScript) {
            if (save) saveScript()
            else removeWindowInternal()
        } else {
            isEditingScript = false
            actionAdapter!!.setList(getEditActions())
            nodeToggleButton!!.visibility = View.VISIBLE
            recordFloat.setRecording(false)
        }
    }

    /**
     * 获取编辑模式下的操作列表
     */
    fun getEditActions(): List<ActionBean> {
        // Order matters: other methods read index 7 as the start item and itemCount - 2 as the
        // hide/show item.
        val list = mutableListOf<ActionBean>()
        list.add(ActionBean(R.mipmap.ic_float_node, activity.getString(R.string.node)))
        list.add(ActionBean(R.mipmap.ic_float_record, activity.getString(R.string.record)))
        list.add(ActionBean(R.mipmap.ic_float_add, activity.getString(R.string.add)))
        list.add(ActionBean(R.mipmap.ic_float_delete, activity.getString(R.string.delete)))
        list.add(ActionBean(R.mipmap.ic_float_home, activity.getString(R.string.home)))
        list.add(ActionBean(R.mipmap.ic_float_setting, activity.getString(R.string.settings)))
        list.add(ActionBean(R.mipmap.ic_float_hide, activity.getString(R.string.hide)))
        list.add(ActionBean(R.mipmap.ic_float_start, activity.getString(R.string.start)))
        return list
    }

    /**
     * 获取最后一步的时间
     */
    fun getLastStepTime(): Long {
        // When itemCount is zero, the current time is returned, so a home step added then gets a
        // delay of about 0.
        return if (stepAdapter!!.itemCount > 0) {
            stepAdapter!!.getItem(stepAdapter!!.itemCount - 1).createTime
        } else {
            System.currentTimeMillis()
        }
    }

    /**
     * 返回桌面
     */
    fun goHome() {
        Logger.log("goHome1")
        // A home step is added only while the recording menu is up and isScriptRunning reports
        // true. The home event is posted in every case.
        if (isEditingScript && isScriptRunning()) {
            Logger.log("goHome2")
            val lastTime = getLastStepTime()
            val homeStep = StepBean().apply {
                name = activity.getString(R.string.back_home)
                type = StepBean.TYPE.HOME.type
                // Delay since the last step. If the last step was created 2500 ms ago, minDelay is
                // 2500 and the delay type is fixed.
                minDelay = (System.currentTimeMillis() - lastTime).toInt()
                delayType = StepBean.DELAY.FIX.type
            }
            stepAdapter!!.addData(homeStep)
        }
        EventBus.getDefault().post(ScriptEvent(StepBean.TYPE.HOME.type))
    }

    /**
     * 获取录制时的操作列表
     */
    fun getRunActions(): List<ActionBean> {
        // Index 2 is the pause/start toggle used by togglePause and isScriptRunning.
        val list = mutableListOf<ActionBean>()
        list.add(ActionBean(R.mipmap.ic_float_node, activity.getString(R.string.node)))
        list.add(ActionBean(R.mipmap.ic_float_done, activity.getString(R.string.done)))
        list.add(ActionBean(R.mipmap.ic_float_pause, activity.getString(R.string.pause)))
        list.add(ActionBean(R.mipmap.ic_float_home, activity.getString(R.string.back_home)))
        list.add(ActionBean(R.mipmap.ic_float_task, activity.getString(R.string.recent)))
        list.add(ActionBean(R.mipmap.ic_float_cancel, activity.getString(R.string.cancel)))
        return list
    }

    /**
     * 脚本是否在运行
     */
    fun isScriptRunning(): Boolean {
        // Compares the title of item 2 with the "start" string. In the recording menu, togglePause
        // sets that title to "start" while recording is paused, so this returns false only then.
        return actionAdapter!!.getItem(2).title != activity.getString(R.string.start)
    }

    /**
     * 显示/隐藏步骤悬浮窗
     */
    fun setHidden(hidden: Boolean) {
        isHidden = hidden
        // Note the sense: hidden = true shows every window in FloatWindow.windows, one at a time,
        // so one failing window does not stop the rest. false hides them all.
        if (hidden) {
            val floatWindows = FloatWindow.windows
            if (floatWindows != null) {
                for (floatWindow in floatWindows.values) {
                    try {
                        floatWindow.show()
                    } catch (e: Throwable) {
                        Logger.log(Log.getStackTraceString(e))
                    }
                }
            }
        } else {
            FloatWindow.hideAll()
        }
        // itemCount - 2 is the "hide" entry in the eight-item editing menu.
        val hideAction = actionAdapter!!.getItem(actionAdapter!!.itemCount - 2)
        hideAction.title = activity.getString(if (isHidden) R.string.hide else R.string.show)
        actionAdapter!!.notifyItemChanged(actionAdapter!!.itemCount - 2)
    }

    /**
     * 切换节点面板显示/隐藏
     */
    fun setNodeVisible(show: Boolean) {
        isNodePanelExpanded = show
        // GONE removes the node list from layout, so the WRAP_CONTENT panel shrinks with it.
        nodePanelView?.visibility = if (show) View.VISIBLE else View.GONE
    }

    /**
     * 切换到录制模式
     */
    fun switchToRun() {
        // Enters the recording menu, collapses the node list and hides its toggle, then starts
        // recording through finishRun.
        isEditingScript = true
        actionAdapter!!.setList(getRunActions())
        setNodeVisible(false)
        nodeToggleButton!!.visibility = View.GONE
        finishRun()
    }

    /**
     * 暂停/继续录制
     */
    fun togglePause() {
        setNodeVisible(false)
        val pauseAction = actionAdapter!!.getItem(2)
        // The title is the only state: "pause" means recording is active, so it flips to "start"
        // with the paused icon and stops recording. Otherwise the reverse happens.
        if (pauseAction.title == activity.getString(R.string.pause)) {
            pauseAction.title = activity.getString(R.string.start)
            pauseAction.icon = R.mipmap.ic_pause2
            recordFloat.setRecording(false)
        } else {
            pauseAction.title = activity.getString(R.string.pause)
            pauseAction.icon = R.mipmap.ic_float_pause
            recordFloat.setRecording(true)
        }
        actionAdapter!!.notifyItemChanged(2)
    }

    /**
     * 显示脚本编辑悬浮窗
     */
    @SuppressLint("ClickableViewAccessibility")
    fun showScriptFloat(scriptName: String, script: ScriptBean?, templateCount: Int) {
        this.scriptName = scriptName
        this.scriptBean = script
        // The WindowManager is reused across calls, but fresh layout params are built every time.
        if (windowManager == null) {
            windowManager = activity.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        }
        layoutParams = WindowManager.LayoutParams()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            layoutParams!!.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
        } else {
            layoutParams!!.type = WindowManager.LayoutParams.TYPE_PHONE
        }
        layoutParams!!.format = PixelFormat.TRANSLUCENT
        // Not focusable and not touch-modal, so touches outside the panel reach the windows
        // beneath it and keys go to the app underneath.
        layoutParams!!.flags =
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
        layoutParams!!.gravity = Gravity.TOP or Gravity.LEFT
        layoutParams!!.width = WindowManager.LayoutParams.WRAP_CONTENT
        layoutParams!!.height = WindowManager.LayoutParams.WRAP_CONTENT
        layoutParams!!.x = 0
        layoutParams!!.y = initialY
        // Everything that follows, including the creation of recordFloat, needs overlay
        // permission. Without it, the method only stores the name and script.
        if (Settings.canDrawOverlays(activity)) {
            panelView = LayoutInflater.from(activity).inflate(R.layout.window_add_script, null)
            moveIconView = panelView!!.findViewById(R.id.ic_move)
            nodeToggleButton = panelView!!.findViewById(R.id.iv_close_action)
            val closeNodeView = panelView!!.findViewById<ImageView>(R.id.iv_close_node)
            val saveView = panelView!!.findViewById<ImageView>(R.id.iv_save)
            titleTextView = panelView!!.findViewById(R.id.tv_name)
            val editView = panelView!!.findViewById<ImageView>(R.id.ic_edit)
            nodePanelView = panelView!!.findViewById(R.id.ll_node)
            val actionRecyclerView: RecyclerView = panelView!!.findViewById(R.id.recycler_view_action)
            actionRecyclerView.layoutManager = LinearLayoutManager(activity)
            // isEditingScript starts equal to isCreatingScript, so a new script opens with the
            // recording menu and an existing one opens with the editing menu.
            actionAdapter = ActionAdapter(if (isEditingScript) getRunActions() else getEditActions())
            actionRecyclerView.adapter = actionAdapter
            val nodeRecyclerView: RecyclerView = panelView!!.findViewById(R.id.recycler_view_node)
            nodeRecyclerView.layoutManager = LinearLayoutManager(activity)
            // Starts empty. Saved steps are added at the end of this method through addStep.
            stepAdapter = StepAdapter(ArrayList())
            nodeRecyclerView.adapter = stepAdapter
            titleTextView!!.text = this.scriptName
            // The integer passed to SwitchClickListener picks which panel action the click
            // performs.
            nodeToggleButton?.setOnClickListener(SwitchClickListener(0, this))
            closeNodeView.setOnClickListener(SwitchClickListener(1, this))
            saveView.setOnClickListener(SwitchClickListener(2, this))
            editView.setOnClickListener(SwitchClickListener(3, this))
            actionAdapter!!.setOnItemClickListener(FloatMenuClickListener(this))
            stepAdapter!!.listener = AddNodeSheetListener(this)

            // 全屏录制层
            recordFloat = RecordFloat(activity, StepRecordCallback(this))
            activeWindows.add(recordFloat)
            val record = recordFloat
            // dismiss is called before a new overlay view is attached, so the layer is not added
            // twice.
            record.dismiss()
            Logger.log("initWindowManager")
            record.context.windowManager.defaultDisplay.getSize(Point())
            // The recording layer gets its own window params below: the full display size and an
            // opaque RGBA format, without the not-focusable flags used for the panel.
            if (record.windowManager == null) {
                record.windowManager = record.context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            }
            record.layoutParams = WindowManager.LayoutParams()
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                record.layoutParams!!.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
            } else {
                record.layoutParams!!.type = WindowManager.LayoutParams.TYPE_PHONE
            }
            record.layoutParams!!.format = PixelFormat.RGBA_8888
            record.layoutParams!!.gravity = Gravity.TOP or Gravity.LEFT
            val widthPixels = record.context.resources.displayMetrics.widthPixels
            val heightPixels = record.context.resources.displayMetrics.heightPixels
            record.layoutParams!!.width = widthPixels
            record.layoutParams!!.height = heightPixels
            if (Settings.canDrawOverlays(record.context)) {
                record.floatView = LayoutInflater.from(record.context).inflate(R.layout.layout_record, null)
                record.floatView?.setOnTouchListener(record.TouchListener())
                // The layer is added to the window manager before the panel at the end of this
                // method, so the panel stacks above it.
                record.windowManager!!.addView(record.floatView, record.layoutParams)
            }
            // Starts idle. For a new script, switchToRun (hot start) or togglePause (otherwise)
            // then turns recording on.
            recordFloat.setRecording(false)

            if (isCreatingScript) {
                if (isFromHotStart) {
                    switchToRun()
                } else {
                    togglePause()
                }
            }
            setNodeVisible(false)
            moveIconView!!.setOnTouchListener(DragListener())
            // Attached only after all listeners and menus are set, so the first frame already
            // shows the right menu.
            windowManager!!.addView(panelView, layoutParams)
            val bean = scriptBean
            if (bean != null) {
                val steps = bean.steps
                val type = StepListType().type
                // Steps are stored as a JSON array of StepBean. Each one goes through addStep with
                // -1 to append it, which recreates its marker window. addStep also resets each
                // step's delay type, minDelay and name to the defaults.
                for (step in Gson().fromJson<List<StepBean>>(steps, type)) {
                    addStep(step.type, step, -1)
                }
            }
        }
    }

    /**
     * 开始录制，热启动时先回到桌面
     */
    fun finishRun() {
        // On a hot start, a home event is sent first, so recording begins from the launcher.
        if (isFromHotStart) {
            EventBus.getDefault().post(ScriptEvent(StepBean.TYPE.HOME.type))
        }
        recordFloat.setRecording(true)
    }

    /**
     * 关闭步骤对应的悬浮窗
     */
    fun logNodeStep(stepBean: StepBean) {
        // Marker windows are tagged "node" plus the step's createTime. Swipe steps also have an
        // "end" marker and a "line" window to destroy.
        FloatWindow.destroy("node${stepBean.createTime}")
        if (stepBean.type == StepBean.TYPE.SWIPE.type) {
            FloatWindow.destroy("node${stepBean.createTime}end")
            FloatWindow.destroy("line${stepBean.createTime}")
        }
    }

    /**
     * 保存脚本并关闭窗口
     */
    fun saveScript() {
        // A new script is created only when none was passed in. Its start type is HOME for hot
        // starts and NONE otherwise.
        if (scriptBean == null) {
            scriptBean = ScriptBean()
            scriptBean!!.name = scriptName
            scriptBean!!.startType =
                (if (isFromHotStart) ScriptBean.START_TYPE.HOME else ScriptBean.START_TYPE.NONE).type
        }
        val bean = scriptBean!!
        // Serialised from the adapter's current data, so the order shown in the list is the order
        // saved.
        bean.steps = Gson().toJson(stepAdapter!!.data)
        // Playback settings come from MMKV with these defaults: 1000 ms interval, count 0, random
        // distance 0, swipe 10, touch 75.
        val interval = MmkvHelper.getInt("record_interval", 1000)
        val count = MmkvHelper.getInt("key_deal_count", 0)
        val randomDistance = MmkvHelper.getInt("record_random_distance", 0)
        val swipeDuration = MmkvHelper.getInt("key_swipe_duration", 10)
        val touchDuration = MmkvHelper.getInt("key_touch_duration", 75)
        // A newly created script always starts with count 1. An edited one takes the stored
        // "key_deal_count".
        scriptBean!!.count = if (isCreatingScript) 1 else count
        scriptBean!!.randomDistance = randomDistance
        scriptBean!!.touchDuration = touchDuration
        scriptBean!!.interval = interval
        scriptBean!!.swipeDuration = swipeDuration
        ScriptDatabase.instance.scriptDao().insert(scriptBean!!)
        // Removal comes after the insert, so the panel is gone only once the script is stored. The
        // APP_PAGE event is posted last.
        removeWindowInternal()
        FloatWindow.destroyAll()
        EventBus.getDefault().post(ScriptEvent(StepBean.TYPE.APP_PAGE.type))
    }

    /**
     * 添加步骤
     *
     * @param position -1 直接添加， 其他根据位置插入
     * @param defaultStep 要添加的步骤
     * @param type 步骤类型
     */
    fun addStep(type: Int, defaultStep: StepBean, position: Int) {
        // Mutates the passed step in place. Its type, delay type, delay and name always take the
        // defaults, and only point, swipe and other fields set by the caller survive.
        val step = defaultStep.apply {
            this.type = type
            delayType = StepBean.DELAY.FIX.type
            minDelay = MmkvHelper.getInt("key_delay", 1000)
            name = typeNames[type]
        }

        // -1 appends. Any other value inserts at that position, and the notified position shifts
        // by one when hasHeaderLayout() is true.
        if (position != -1) {
            // Example: position 0 with a header notifies item 1. When the list was empty before, a
            // full refresh is also issued.
            stepAdapter!!.data.add(position, step)
            stepAdapter!!.notifyItemInserted(position + if (stepAdapter!!.hasHeaderLayout()) 1 else 0)
            if (stepAdapter!!.data.size == 1) stepAdapter!!.notifyDataSetChanged()
        } else {
            stepAdapter!!.addData(step)
        }

        // Click, double-click and long-press steps get a point marker, and swipe steps get a swipe
        // marker. Every other type is only announced as a ScriptEvent.
        when (type) {
            StepBean.TYPE.CLICK.type, StepBean.TYPE.DOUBLE_CLICK.type, StepBean.TYPE.LONG_PRESS.type -> {
                val itemCount = stepAdapter!!.itemCount
                val positionListener = PointRecordCallback(step)
                // itemCount is read after the step was added, so it counts the new step, e.g. 3
                // for a third step.
                val floatView = PointFloat(activity, itemCount, step, positionListener)
                floatView.show()
                activeWindows.add(floatView)
            }

            StepBean.TYPE.SWIPE.type -> {
                val itemCount = stepAdapter!!.itemCount
                val positionListener = SwipeRecordCallback(step)
                val floatView = SwipeFloat(activity, itemCount, step, positionListener)
                floatView.show()
                activeWindows.add(floatView)
            }

            else -> EventBus.getDefault().post(ScriptEvent(type))

        }
        // 显示全部步骤悬浮窗
        setHidden(true)
    }

    /**
     * 选择步骤类型
     */
    fun showTypePopup(defaultStep: Int) {
        // Choosing a type in the popup adds a fresh step at defaultStep, which is a list position,
        // or -1 to append.
        val popup = TypePopup(activity, object : TypePopup.TypePopupCallback {
            override fun onAdd(stepType: Int) {
                addStep(stepType, StepBean(), defaultStep)
            }
        })
        // The content view is set before the window is built, and it is the view placed in the
        // "select_type" window.
        popup.contentView = LayoutInflater.from(popup.context).inflate(R.layout.popup_bottom_sheet, null)
        popup.contentView!!.findViewById<View>(R.id.tv_cancel)
            .setOnClickListener(CancelClickListener("select_type"))
        val recyclerView = popup.contentView!!.findViewById<View>(R.id.recycler_view) as RecyclerView
        recyclerView.layoutManager = LinearLayoutManager(App.context)
        val names = popup.context.resources.getStringArray(R.array.type_names)
        val typeAdapter = SheetAdapter(names.toList())
        recyclerView.adapter = typeAdapter
        typeAdapter.setOnItemClickListener(TypeItemClickListener(popup))
        // The builder takes full screen width and wrap-content height, with no horizontal offset.
        // It anchors to the bottom and cannot be dragged.
        val builder = FloatWindow.Builder(App.context)
        builder.view = popup.contentView
        val width = FloatDimension.WIDTH
        builder.setWidth(width, 1.0f)
        builder.height = ViewGroup.LayoutParams.WRAP_CONTENT
        builder.setX(width, 0.0f)
        builder.gravity = Gravity.BOTTOM
        builder.setMoveType(FloatFlag.INACTIVE)
        builder.desktopShow = true
        // Same tag as CancelClickListener and FloatWindow.get below, so cancelling and showing
        // both reach this window.
        builder.tag = "select_type"
        builder.build()
        FloatWindow.get("select_type").show()
    }

    // 接收节点列表并追加到步骤中
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(noteEvent: NodeEvent?) {
        // Appends the incoming steps without calling addStep, so they get no marker windows and
        // keep their own delays and names.
        if (noteEvent != null) {
            val newData = noteEvent.list
            stepAdapter!!.data.addAll(newData)
            // Example: 3 steps plus 2 new gives size 5, so start is 3, and the header lifts the
            // notified start to 4.
            val start = stepAdapter!!.data.size - newData.size
            val insertPosition = (if (stepAdapter!!.hasHeaderLayout()) 1 else 0) + start
            stepAdapter!!.notifyItemRangeInserted(insertPosition, newData.size)
            if (stepAdapter!!.data.size == newData.size) stepAdapter!!.notifyDataSetChanged()
        }
    }

    /**
     * 脚本运行事件监听
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReceiveEvent(hotStartEvent: ScriptRunEvent?) {
        // Only a finished run matters. Item 7 is the "start" entry in the editing menu, and its
        // title and icon are reset to the start state.
        if (hotStartEvent != null && hotStartEvent.finished) {
            val startAction = actionAdapter!!.getItem(7)
            startAction.title = activity.getString(R.string.start)
            startAction.icon = R.mipmap.ic_float_start
            actionAdapter?.notifyItemChanged(7)
        }
    }

    /**
     * 记录点位置
     */
    class PointRecordCallback(private val stepBean: StepBean) : PointFloat.PositionListener {
        /**
         * Creates the point on the first callback and then updates it in place, so the step keeps
         * one PointBean across drags.
         */
        override fun onPoint(x: Int, y: Int) {
            Logger.log("pointFloat X: $x Y: $y")
            if (stepBean.point == null) {
                stepBean.point = PointBean(x, y)
            } else {
                stepBean.point!!.x = x
                stepBean.point!!.y = y
            }
        }
    }

    /**
     * 记录滑动位置
     */
    class SwipeRecordCallback(private val stepBean: StepBean) : SwipeFloat.SwipeListener {
        /**
         * Writes the four swipe coordinates into the step whenever the markers move.
         */
        override fun onSwipeMoved(startX: Int, startY: Int, endX: Int, endY: Int) {
            if (stepBean.point == null) {
                stepBean.swipe = SwipeBean(startX, startY, endX, endY)
            } else {
                stepBean.swipe!!.startX = startX
                stepBean.swipe!!.startY = startY
                stepBean.swipe!!.endX = endX
                stepBean.swipe!!.endY = endY
            }
        }
    }

    /**
     * 窗口拖动监听
     */
    @SuppressLint("ClickableViewAccessibility")
    inner class DragListener : View.OnTouchListener {
        /**
         * Touch position at ACTION_DOWN, in the handle view's own coordinates.
         */
        var downX = 0f
        var downY = 0f
        var dragStarted = 0

        override fun onTouch(v: View, event: MotionEvent): Boolean {
            val action = event.action
            val x = event.x
            val y = event.y
            if (action == MotionEvent.ACTION_DOWN) {
                downX = x
                downY = y
            } else if (action == MotionEvent.ACTION_MOVE) {
                // Moves the panel by a third of the distance from the down point. A 30 px drag
                // shifts it by 10 px. downX is not reset on move events.
                layoutParams!!.x += ((x - downX) / 3).toInt()
                layoutParams!!.y += ((y - downY) / 3).toInt()
                dragStarted = 1
                windowManager!!.updateViewLayout(panelView, layoutParams)
            }
            // Consumes every event, so the move handle never passes touches to other listeners.
            return true
        }
    }
}

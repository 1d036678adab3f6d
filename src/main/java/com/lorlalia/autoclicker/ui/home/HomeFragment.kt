/*
 * Shows the home screen: a list of saved scripts kept in sync with the database, gated by two
 * permission checks, plus floating-window controls for creating and running scripts. initView
 * wires every view once and reads each one through getCachedView, which fills a map lazily from
 * the fragment's view. onDestroyView and onReady empty that map so views from an old layout are
 * not reused. Each time the screen returns, onResume checks the accessibility-service and overlay
 * permissions again, swaps the permission panels against the list, and starts loading a
 * full-screen video ad. Editing a script builds a run window, registers it with EventBus and posts
 * the script to it, while a delayed promo popup hands its buttons to the Momoyu listeners.
 */
package com.lorlalia.autoclicker.ui.home

import app.logging.Logger

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.widget.ImageView
import android.widget.TextView

import org.greenrobot.eventbus.EventBus
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import coil.load

import app.ad.listeners.adapters.ActionAdapter
import app.ad.listeners.adapters.ScriptAdapter
import app.ad.listeners.adapters.SheetAdapter
import com.autoclicker.core.dialog.CreateScriptPopup
import app.ad.popup.ServicePopup
import com.autoclicker.core.dialog.SheetItemClickListener
import app.clicker.core.event.ScriptEvent
import app.floatwindow.ScriptFloatPanel
import app.floatwindow.BreakItemClickListener
import com.autoclicker.core.floatview.RunScriptFloat
import app.ui.base.BaseFragment
import app.ui.callback.FullScreenAdListener
import app.ui.callback.ScriptMenuListener
import app.permissions.AppLinkHandler
import app.permissions.PermissionUtils
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdConstant
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd
import com.githang.statusbar.StatusBarCompat
import com.lorlalia.autoclicker.App
import com.lorlalia.autoclicker.R as ViewR
import com.lorlalia.autoclicker.bean.ActionBean
import com.lorlalia.autoclicker.bean.ScriptBean
import com.lorlalia.autoclicker.db.ScriptDatabase
import com.lorlalia.autoclicker.weiget.PermissionView
import com.melnykov.fab.FloatingActionButton

import free.automatic.autoclick.R
import lib.floatwindow.core.FloatWindow
import lib.floatwindow.core.config.FloatDimension
import lib.floatwindow.core.config.FloatFlag

import razerdp.basepopup.QuickPopupBuilder
import razerdp.basepopup.QuickPopupConfig

import java.util.ArrayList

class HomeFragment : BaseFragment() {


    /**
     * Created in initView; as lateinit, any use before that throws.
     */
    private lateinit var mAdapter: ScriptAdapter
    /**
     * Built once in initView with the current activity and handed to CreateScriptPopup only when
     * both permissions are granted.
     */
    private lateinit var recordFloat: ScriptFloatPanel
    /**
     * Public so MomoyuCancelListener can show the ad; nothing in this class assigns it, and as
     * lateinit it must be set before that read.
     */
    lateinit var mttFullVideoAd: TTFullScreenVideoAd

    /**
     * Cached entries point into the destroyed view hierarchy, so they are dropped; a recreated
     * view would otherwise be served stale references.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        viewCache?.clear()
    }

    // Clears the cached view lookups.
    override fun onReady() {
        viewCache?.clear()
    }

    /**
     * Runs on every return to the screen, so a permission granted in system settings takes effect
     * here without recreating the fragment.
     */
    override fun onResume() {
        super.onResume()
        getCachedView(ViewR.id.pv_service)!!.visibility =
            if (PermissionUtils.isServiceEnabled()) View.GONE else View.VISIBLE
        getCachedView(ViewR.id.pv_float)!!.visibility =
            if (PermissionUtils.canDrawOverlays()) View.GONE else View.VISIBLE
        // The list shows only when both checks pass; for example, service on and overlay off
        // leaves pv_float visible and the list hidden.
        getCachedView(ViewR.id.recycler_view)!!.visibility =
            if (PermissionUtils.isServiceEnabled() && PermissionUtils.canDrawOverlays()) View.VISIBLE else View.GONE

        // A fresh ad load starts on every resume, and its result goes to a FullScreenAdListener
        // that holds this fragment.
        TTAdSdk.getAdManager().createAdNative(context).loadFullScreenVideoAd(
            AdSlot.Builder().setCodeId("YOUR_AD_SLOT_ID")
                .setExpressViewAcceptedSize(500f, 500f)
                .setSupportDeepLink(true)
                .setOrientation(TTAdConstant.VERTICAL)
                .build(),
            FullScreenAdListener(this)
        )


    }

    /**
     * Map from view id to found view; it stays null until the first lookup and is cleared, not
     * nulled, on teardown.
     */
    private var viewCache: HashMap<Int, View>? = null
    /**
     * Returns the cached view or finds it in the fragment's root. With no root view or no such id
     * it returns null without caching, so a later call tries again.
     */
    fun getCachedView(viewId: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var v = viewCache!![viewId]
        if (v == null) {
            v = view?.findViewById(viewId) ?: return null
            viewCache!![viewId] = v
        }
        return v
    }

    override fun initData(bundle: Bundle?) {
    }

    /**
     * Every lookup below goes through getCachedView and is cast, so the view must already exist; a
     * missing id makes the cast throw.
     */
    override fun initView() {
        StatusBarCompat.setTranslucent(activity?.window, true)

        recordFloat = ScriptFloatPanel(requireActivity(), false, true)


        (getCachedView(ViewR.id.iv_bg) as ImageView).load(R.mipmap.ic_home_bg)


        // fb_add 视图初始化
        (getCachedView(ViewR.id.fb_add) as FloatingActionButton).setOnClickListener {
            // The checks run in order: with both granted the create popup opens; otherwise the
            // service comes first, so a user missing both is asked for the service before the
            // overlay.
            if (PermissionUtils.isServiceEnabled() && PermissionUtils.canDrawOverlays()) {
                CreateScriptPopup().show(recordFloat, requireActivity())
            } else if (!PermissionUtils.isServiceEnabled()) {
                ServicePopup().showPopup()
            } else if (!PermissionUtils.canDrawOverlays()) {
                PermissionUtils.requestOverlayPermission()
            }
        }

        (getCachedView(ViewR.id.fb_add) as FloatingActionButton)
            .attachToRecyclerView(getCachedView(ViewR.id.recycler_view) as RecyclerView)

        // Starts empty; rows arrive from the database observer further down.
        mAdapter = ScriptAdapter(ArrayList())

        (getCachedView(ViewR.id.recycler_view) as RecyclerView).also {
            it.layoutManager = LinearLayoutManager(requireContext())
            it.adapter = mAdapter
        }
        // Layout shown while the list holds no scripts.
        mAdapter.setEmptyView(R.layout.empty)

        mAdapter.listener = object : ScriptAdapter.ScriptActionListener {
            // Opens a bottom sheet of the script_more entries; a picked entry goes through
            // SheetItemClickListener to a ScriptMenuListener bound to this row's script.
            override fun onMore(position: Int) {  // 更多弹窗控制
                // 获取脚本实体
                val bean = mAdapter.getItem(position)

                val stringArray = requireContext().resources.getStringArray(R.array.script_more)
                val onSheetItemClick = ScriptMenuListener(this@HomeFragment, bean)
                QuickPopupBuilder.with(App.context).contentView(R.layout.popup_bottom_sheet)
                    .config(
                        QuickPopupConfig()
                            .gravity(Gravity.BOTTOM)
                    ).show().also { popup ->
                        popup.findViewById<View>(R.id.tv_cancel).setOnClickListener { popup.dismiss() }
                        (popup.findViewById<View>(R.id.recycler_view) as RecyclerView).also {
                            it.layoutManager =
                                LinearLayoutManager(App.context)
                            it.adapter = SheetAdapter(
                                stringArray.toList()
                            ).also { sheetAdapter ->
                                sheetAdapter.setOnItemClickListener(
                                    SheetItemClickListener(popup, onSheetItemClick)
                                )
                            }
                        }
                    }

            }

            // Builds the run window's view with a single stop action, makes sure a float window
            // tagged run_script exists, shows it, and then hands over the script.
            override fun onEdit(position: Int) {
                val bean = mAdapter.data[position]
                val runScriptFloat = RunScriptFloat(activity!!)
                runScriptFloat.displayView = LayoutInflater.from(runScriptFloat.activity)
                    .inflate(R.layout.window_run_script, null)
                runScriptFloat.tvCountdown = runScriptFloat.displayView!!.findViewById(R.id.tv_countdown)
                runScriptFloat.displayView!!.findViewById<ImageView>(R.id.ic_move)
                val recyclerViewAction =
                    runScriptFloat.displayView!!.findViewById<RecyclerView>(R.id.recycler_view_action)
                recyclerViewAction.layoutManager = LinearLayoutManager(runScriptFloat.activity)
                val actions = ArrayList<ActionBean>()
                actions.add(
                    ActionBean(
                        R.mipmap.ic_float_done,
                        runScriptFloat.activity.getString(R.string.stop_script)
                    )
                )
                runScriptFloat.actionAdapter = ActionAdapter(actions)
                recyclerViewAction.adapter = runScriptFloat.actionAdapter
                runScriptFloat.actionAdapter!!.setOnItemClickListener(
                    BreakItemClickListener(runScriptFloat)
                )

                // The floating window is only built once per tag, then shown.
                val floatWindowMap = FloatWindow.windows
                // A null map counts as no window yet; an existing window keeps its first view, and
                // get below reuses it.
                if (floatWindowMap == null || !floatWindowMap.containsKey("run_script")) {
                    val builder = FloatWindow.Builder(App.context)
                    builder.view = runScriptFloat.displayView
                    builder.width = ViewGroup.LayoutParams.WRAP_CONTENT
                    builder.height = ViewGroup.LayoutParams.WRAP_CONTENT
                    // Position is a fraction of screen size: x is 0 of the width, and y is 0.05 of
                    // the height, e.g. 96 px on a 1920 px tall screen.
                    builder.setX(FloatDimension.WIDTH, 0.0f)
                    builder.setY(FloatDimension.HEIGHT, 0.05f)
                    builder.setMoveType(FloatFlag.SLIDE)
                    val interpolator = AccelerateInterpolator()
                    builder.duration = 500L
                    builder.interpolator = interpolator
                    builder.desktopShow = true
                    builder.tag = "run_script"
                    builder.build()
                }
                FloatWindow.get("run_script").show()
                // Registering before posting is what lets runScriptFloat receive this ScriptEvent;
                // in the other order the event would not reach it.
                EventBus.getDefault().register(runScriptFloat)
                EventBus.getDefault().post(ScriptEvent(bean))
            }

            override fun onStart(position: Int) {
            }
        }

        // Observed with this fragment as lifecycle owner; each emitted list replaces the adapter's
        // whole contents.
        ScriptDatabase.instance.scriptDao().getAll()
            .observe(this@HomeFragment, object : Observer<List<ScriptBean>> {
                override fun onChanged(t: List<ScriptBean>) {
                    Logger.log("$t")
                    mAdapter.setList(t)
                }
            })

        // Opens the detail screen with the tapped ScriptBean under the extra key item.
        mAdapter.setOnItemClickListener { _, _, position ->
            with(mAdapter.data[position]) {
                startActivity(
                    Intent(
                        requireContext(),
                        ScriptDetailActivity::class.java
                    ).apply {
                        putExtra("item", this@with)
                    }
                )
            }
        }

        (getCachedView(ViewR.id.pv_service) as PermissionView).setOnApplyOnclickListener {
            ServicePopup().showPopup()
        }

        (getCachedView(ViewR.id.pv_float) as PermissionView).setOnApplyOnclickListener {
            PermissionUtils.requestOverlayPermission()
        }

        // Two seconds after setup, the promo popup opens unless not_show_dialog_version starts
        // with the current version code. For example, code 12 with a stored 12 suppresses it,
        // while a null bean or a null field shows it.
        Handler().postDelayed({
            App.momoyuBean.let { bean ->
                if (bean == null || bean.not_show_dialog_version == null || !bean.not_show_dialog_version!!.startsWith(
                        "" + AppLinkHandler.getPackageInfo(context).versionCode
                    )
                ) {
                    QuickPopupBuilder.with(App.context).contentView(R.layout.popup_momoyu)
                        .config(
                            QuickPopupConfig().gravity(Gravity.CENTER)
                        ).show()
                        .also {
                            // Tapping outside also closes the popup.
                            it.setOutSideDismiss(true)
                            it.findViewById<View>(R.id.tv_cancel)
                                .setOnClickListener(MomoyuCancelListener(this, it))
                            (it.findViewById<TextView>(R.id.momoyu_message)).text =
                                App.momoyuBean?.message
                            it.findViewById<View>(R.id.tv_go)
                                .setOnClickListener(MomoyuCopyListener(it))
                            val imageView = it.findViewById<View>(R.id.iv_open) as ImageView
                            // Coil loads the bean's image into the popup; the bean is read again
                            // here rather than taken from the outer bean.
                            imageView.load(App.momoyuBean?.image)

                        }
                }

            }
        }, 2000)

    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_home
    }
}

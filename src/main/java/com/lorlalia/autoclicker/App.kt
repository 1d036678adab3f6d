/*
 * Application setup that stores the app context in static fields, turns on debug-only logging,
 * initialises key-value storage and applies the saved language. It then configures the shared
 * toast in ToastUtils. The toast class is chosen from the SDK level and, on older versions, from
 * whether notifications are allowed. The new toast inherits the previous one's view and placement
 * and is bound to the holder. A rounded, padded TextView then becomes its message view and the
 * toast is centred. Later steps read ToastUtils state that earlier steps set, so the order
 * matters.
 */
package com.lorlalia.autoclicker

import android.app.Activity
import android.app.AppOpsManager
import android.app.Application
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast

import app.clicker.core.storage.MmkvHelper
import app.support.LanguageHelper
import com.widget.toast.ToastImpl
import com.widget.toast.ToastUtils
import com.widget.toast.ToastHolder
import com.widget.toast.ToastHolderImpl
import com.widget.toast.ToastConfig
import com.widget.toast.ToastSystem
import com.widget.toast.ToastApi25
import com.widget.toast.style.ToastMetrics
import com.orhanobut.logger.AndroidLogAdapter
import com.orhanobut.logger.Logger
import com.orhanobut.logger.PrettyFormatStrategy

import com.lorlalia.autoclicker.bean.HelpData
import com.tencent.mmkv.MMKV

import java.lang.reflect.InvocationTargetException
import java.util.Locale
import java.util.Objects

class App : Application() {

    companion object {
        /**
         * Both are assigned in onCreate; reading either before the Application is created throws
         * UninitializedPropertyAccessException.
         */
        lateinit var context: Context
        lateinit var instance: Application
        @JvmField
        var momoyuBean: HelpData.MomoyuBean? = null
    }

    private fun initLogger() {
        val formatStrategy = PrettyFormatStrategy.newBuilder()
            .tag("AutoClicker")
            .showThreadInfo(false)
            .build()
        // Log calls pass through only when BuildConfig.DEBUG is true, so release builds print
        // nothing from Logger.
        Logger.addLogAdapter(object : AndroidLogAdapter(formatStrategy) {
            override fun isLoggable(priority: Int, tag: String?): Boolean {
                return BuildConfig.DEBUG
            }
        })
    }

    override fun onCreate() {
        super.onCreate()
        context = this
        instance = this
        initLogger()
        // MMKV is initialised before MmkvHelper is created and before the saved language is read
        // through it.
        MMKV.initialize(this)
        // Double-checked creation under the class lock keeps a single MmkvHelper even if another
        // thread runs this at the same time.
        if (MmkvHelper.instance == null) {
            synchronized(MmkvHelper::class.java) {
                if (MmkvHelper.instance == null) {
                    MmkvHelper.instance = MmkvHelper()
                }
            }
        }
        LanguageHelper.applyLanguage(this, MmkvHelper.getLanguage())
        val metrics = ToastMetrics(this)
        // Config and holder are created only when missing; a toast already set in ToastUtils is
        // bound to a newly created holder.
        if (ToastUtils.config == null) {
            ToastUtils.config = ToastConfig()
        }
        if (ToastUtils.holder == null) {
            val holderImpl = ToastHolderImpl()
            ToastUtils.holder = holderImpl
            val boundToast: Toast? = ToastUtils.toast
            if (boundToast != null) {
                holderImpl.toast = boundToast
            }
        }
        Objects.requireNonNull(ToastUtils.holder as ToastHolderImpl?)

        // Pick a toast implementation suited to the platform version and notification permission
        val sdk = Build.VERSION.SDK_INT
        val newToast: ToastImpl
        // SDK 30 and above use ToastSystem, exactly 25 uses ToastApi25, and the rest use ToastImpl
        // unless below 29 with notifications off. For example, SDK 26 with notifications disabled
        // on a device whose manufacturer differs from the one excluded below gets ToastSystem,
        // while SDK 29 always gets ToastImpl.
        if (sdk >= 30) {
            newToast = ToastSystem(this)
        } else if (sdk == 25) {
            newToast = ToastApi25(this)
        } else {
            var useBaseToast = true
            if (sdk < 29) {
                val notificationsEnabled: Boolean
                if (sdk >= 24) {
                    notificationsEnabled = getSystemService(NotificationManager::class.java).areNotificationsEnabled()
                } else {
                    // Before API 24 the notification check goes through reflection on
                    // AppOpsManager. A result of 0 (MODE_ALLOWED) means enabled, and any lookup or
                    // invocation failure also counts as enabled, so the base toast is kept.
                    val appOps = getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager?
                    notificationsEnabled = try {
                        val checkOp = appOps!!.javaClass.getMethod(
                            "checkOpNoThrow",
                            Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType,
                            String::class.java
                        )
                        val op = appOps.javaClass.getDeclaredField("OP_POST_NOTIFICATION").get(Int::class.javaObjectType) as Int
                        (checkOp.invoke(appOps, op, applicationInfo.uid, packageName) as Int) == 0
                    } catch (e: NoSuchMethodException) {
                        true
                    } catch (e: NoSuchFieldException) {
                        true
                    } catch (e: InvocationTargetException) {
                        true
                    } catch (e: IllegalAccessException) {
                        true
                    } catch (e: RuntimeException) {
                        true
                    }
                }
                // The manufacturer string is lowercased with the default locale; on the matching
                // device the base toast is kept even when notifications are off.
                if (!notificationsEnabled && "xiaomi" != Build.MANUFACTURER.lowercase(Locale.getDefault())) {
                    useBaseToast = false
                }
            }
            newToast = if (useBaseToast) {
                ToastImpl(this)
            } else {
                ToastSystem(this)
            }
        }

        // Carry the view and placement of the previous toast over to the new one
        val previous: Toast? = ToastUtils.toast
        // Settings are copied only when the new toast has no view yet, so a view it already has is
        // kept.
        if (previous != null && newToast.view == null) {
            newToast.view = previous.view
            newToast.setGravity(previous.gravity, previous.xOffset, previous.yOffset)
            newToast.setMargin(previous.horizontalMargin, previous.verticalMargin)
        }
        // ToastUtils.toast and the holder now refer to the same new toast.
        ToastUtils.toast = newToast
        val holder: ToastHolder? = ToastUtils.holder
        if (holder != null) {
            (holder as ToastHolderImpl).toast = newToast
        }

        val textView = TextView(this)
        textView.id = android.R.id.message
        textView.setTextColor(-285212673)
        // 14 sp is converted to pixels and truncated to a whole number before being set as a px
        // size; at a scaled density of 2.625 that is 36.75, set as 36 px.
        textView.setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14.0f, metrics.context.resources.displayMetrics).toInt().toFloat()
        )
        textView.setPaddingRelative(
            metrics.horizontalPadding(),
            metrics.verticalPadding(),
            metrics.horizontalPadding(),
            metrics.verticalPadding()
        )
        textView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val drawable = GradientDrawable()
        drawable.setColor(-2013265920)
        // The radius is 8 dp converted by metrics.dpToPx, whose result is turned back into a
        // float.
        drawable.cornerRadius = metrics.dpToPx(8.0f).toFloat()
        textView.background = drawable
        textView.z = 30f
        textView.maxLines = 5

        ToastUtils.checkToastState()
        val viewContext = textView.context
        // The view was created with this Application, so the check passes here; it rejects a view
        // built from an Activity or Service context.
        if (viewContext is Activity || viewContext is Service) {
            throw IllegalArgumentException("The view must be initialized using the context of the application")
        }
        val current: Toast? = ToastUtils.toast
        // Any current toast is cancelled first and then given the new message view.
        if (current != null) {
            current.cancel()
            current.view = textView
        }
        ToastUtils.checkToastState()
        ToastUtils.checkToastState()
        // CENTER is resolved against the view's layout direction. This needs ToastUtils.toast and
        // its view to be non-null, which the assignment above provides when a toast exists.
        val absoluteGravity = Gravity.getAbsoluteGravity(
            Gravity.CENTER,
            ToastUtils.toast!!.view!!.context.resources.configuration.layoutDirection
        )
        // Zero x and y offsets keep the toast exactly at the resolved centre.
        ToastUtils.toast!!.setGravity(absoluteGravity, 0, 0)
    }

}

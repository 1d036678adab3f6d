/*
 * Handles clicks on the service popup's buttons. The action code given at construction picks the
 * behaviour and decides what target is cast to: 0 dismisses the popup, and 1 dismisses it, opens
 * the system accessibility settings and then shows AlertActivity with a floating toast layout.
 */
package app.ad.popup

import android.content.Intent
import android.provider.Settings
import android.view.View

import com.lorlalia.autoclicker.App
import com.lorlalia.autoclicker.ui.home.AlertActivity

import free.automatic.autoclick.R

import razerdp.widget.QuickPopup

// PopupClickListener对点击事件进行监听
class PopupClickListener(private val action: Int, private val target : Any) : View.OnClickListener {
    override fun onClick(view: View?) {
        // Example: ServicePopup wires tv_cancel with code 0 and tv_go with code 1. For those codes
        // target must be a QuickPopup, or the cast throws ClassCastException.
        when(action) {
            // 点击了取消按钮
            0 -> {
                (target as QuickPopup).dismiss()
            }
            // 点击了前往按钮
            1 -> {
                // 关闭弹窗
                (target as QuickPopup).dismiss()

                // 跳转到系统无障碍设置
                val context = App.context
                val intent = Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS)
                // NEW_TASK lets the start succeed even when App.context is not an Activity
                // context.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)

                // 弹出开启提示
                val toastIntent = Intent(context, AlertActivity::class.java)
                // The toast layout's resource ID travels in the "id" extra.
                toastIntent.putExtra("id", R.layout.toast_float)
                toastIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(toastIntent)
            }
            // 点击了视频按钮
            2 -> {
                (target as ServicePopup)
            }
            else ->{
                throw NullPointerException()
            }
        }
    }
}

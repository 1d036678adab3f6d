package app.permissions

import android.content.Intent
import android.net.Uri
import android.provider.Settings
import com.lorlalia.autoclicker.App
import com.lorlalia.autoclicker.service.ClickService

/** The two permissions the app needs: its accessibility service and drawing over other apps. */
object PermissionUtils {
    /** Whether the system lists ClickService among the enabled accessibility services. */
    fun isServiceEnabled(): Boolean {
        val service = "${App.context.packageName}/${ClickService::class.java.name}"
        val enabled = Settings.Secure.getString(App.context.contentResolver, Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES) ?: ""
        return enabled.split(':').any { it.equals(service, true) }
    }

    fun canDrawOverlays(): Boolean = Settings.canDrawOverlays(App.context)

    /** Opens the system page that grants this app the overlay permission. */
    fun requestOverlayPermission() {
        val intent = Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + App.context.packageName))
        App.context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}

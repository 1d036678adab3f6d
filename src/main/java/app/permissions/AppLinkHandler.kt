package app.permissions

import android.content.Context
import android.content.pm.PackageInfo

/** The app's package, link and network helpers. */
object AppLinkHandler {
    /** This app's package info. */
    @JvmStatic
    fun getPackageInfo(context: Context?): PackageInfo = context!!.packageManager.getPackageInfo(context.packageName, 0)
}

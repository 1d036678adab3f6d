package app.permissions

import android.content.Context
import android.content.pm.PackageInfo
import java.net.HttpURLConnection
import java.net.URL

/** The app's package, link and network helpers. */
object AppLinkHandler {
    /** This app's package info. */
    @JvmStatic
    fun getPackageInfo(context: Context?): PackageInfo = context!!.packageManager.getPackageInfo(context.packageName, 0)

    /**
     * The text at url, or null when it can't be fetched. Blocks, so it runs off the main thread.
     * The system property "autoclick.host" (such as http://127.0.0.1:8080), when set, replaces
     * the url's scheme and host, so runs and tests can point the app at a server on this machine.
     */
    @JvmStatic
    fun getUrlText(url: String): String? = try {
        val target = URL(url)
        val host = System.getProperty("autoclick.host")
        val connection = URL(if (host.isNullOrEmpty()) url else host.trimEnd('/') + target.file).openConnection() as HttpURLConnection
        connection.connectTimeout = 5000
        connection.readTimeout = 5000
        try {
            if (connection.responseCode == HttpURLConnection.HTTP_OK) connection.inputStream.bufferedReader().readText() else null
        } finally {
            connection.disconnect()
        }
    } catch (e: Exception) {
        null
    }
}

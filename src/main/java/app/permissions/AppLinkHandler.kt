package app.permissions

import ad.download.core.lib.addownload.model.AppDownloadRecord
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.net.Uri
import app.download.ad.listener.SdkSettings
import app.download.core.ad.base.model.LinkContext
import app.download.core.base.downloader.setting.ConfigManager
import app.download.core.lib.EventTracker
import app.download.core.lib.global.model.ClickResult
import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.URL

/** The app's package, link and network helpers. */
object AppLinkHandler {
    /** The answer a pending Wi-Fi reservation waits for; cleared once it is answered. */
    @JvmField
    var fixFileExistUpdateError: Any? = null

    /** Reports an ad download event, such as a tap in the compliance dialog, for downloadId. */
    @JvmStatic
    fun sendEvent(tag: String, downloadId: Long) =
        EventTracker.Holder.INSTANCE.onEvent(null, tag, JSONObject().put("download_id", downloadId), null)

    /** Reports that the download of downloadId could not start, with the failure's code. */
    @JvmStatic
    fun reportFailure(code: Int, downloadId: Long) = EventTracker.Holder.INSTANCE.onEvent(null, "download_failed",
        JSONObject().put("download_id", downloadId).put("fail_code", code), null)

    /** Adds the ad's link to an event's extras. */
    @JvmStatic
    fun fillParams(json: JSONObject, link: LinkContext) {
        json.put("download_id", link.downloadId).put("open_url", link.openUrl).put("package_name", link.packageName)
    }

    /**
     * How to open the ad's app: by url (the given one, else the ad's) when an app answers it (1),
     * else by the ad's package when it is installed (3), else through the download (2).
     */
    @JvmStatic
    fun resolve(url: String?, link: LinkContext): ClickResult {
        val context = SdkSettings.getContext()
        val view = target(url, link)?.let { Intent(Intent.ACTION_VIEW, Uri.parse(it)) }
        return when {
            view != null && view.resolveActivity(context.packageManager) != null -> ClickResult(1, view)
            launchIntent(context, link.packageName) != null -> ClickResult(3, null)
            else -> ClickResult(2, null)
        }
    }

    /** Opens the app the download installed, when it is there (4), else nothing (0). */
    @JvmStatic
    fun resolveFallback(context: Context, downloadTask: Any?, link: LinkContext): ClickResult =
        launchIntent(context, (downloadTask as? AppDownloadRecord)?.model?.packageName)?.let { ClickResult(4, it) } ?: ClickResult(0, null)

    /** Reports how an app link was resolved. */
    @JvmStatic
    fun trackResult(tag: String, result: ClickResult, json: JSONObject, link: LinkContext) =
        EventTracker.Holder.INSTANCE.onEvent(null, "applink_resolve", JSONObject(json.toString()).put("source", tag).put("action", result.action), link)

    /** Opens the url that resolve checked: subCallbacks when app_link_opt is 1 and it is set, else openUrl. */
    @JvmStatic
    fun openByUrl(tag: String, json: JSONObject, link: LinkContext) {
        val sub = if (ConfigManager.AppLinkOptions.getInt("app_link_opt", 0) == 1) link.subCallbacks else null
        open(tag, json, link, Intent(Intent.ACTION_VIEW, Uri.parse(target(sub, link))))
    }

    /** The given url, else the ad's own. */
    private fun target(url: String?, link: LinkContext): String? = if (url.isNullOrEmpty()) link.openUrl else url

    @JvmStatic
    fun openByPackage(tag: String, json: JSONObject, link: LinkContext) =
        open(tag, json, link, launchIntent(SdkSettings.getContext(), link.packageName))

    @JvmStatic
    fun openByPackageResult(tag: String, result: ClickResult, json: JSONObject, link: LinkContext) = open(tag, json, link, result.intent)

    private fun launchIntent(context: Context, packageName: String?): Intent? =
        packageName?.let { context.packageManager.getLaunchIntentForPackage(it) }

    /** Starts the app and reports whether it opened. */
    private fun open(tag: String, json: JSONObject, link: LinkContext, intent: Intent?) {
        val opened = try {
            SdkSettings.getContext().startActivity(intent!!.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            true
        } catch (e: Exception) {
            false
        }
        EventTracker.Holder.INSTANCE.onEvent(null, if (opened) "deeplink_open_success" else "deeplink_open_fail",
            JSONObject(json.toString()).put("source", tag), link)
    }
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

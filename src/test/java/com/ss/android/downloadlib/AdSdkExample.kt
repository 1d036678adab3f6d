/*
 * Drives the compliance dialog and detail screen once in Robolectric and prints what they
 * recorded. It first fills the three registries the screens read: app-info 1 points at download 7,
 * record 7 names com.example.game, and a controller is registered for that package. Then it clicks
 * through the screens in order. Events and download requests collect in singleton lists that
 * nothing here clears, so the output covers every click.
 */
package com.ss.android.downloadlib

import ad.download.core.lib.MonitorRegistry
import ad.download.core.lib.addownload.MonitorState
import ad.download.core.lib.addownload.dialog.AppDialog
import ad.download.core.lib.addownload.dialog.CallbackGroup
import ad.download.core.lib.addownload.model.AppDownloadRecord
import ad.download.core.lib.addownload.model.DownloadEntry
import ad.download.core.lib.addownload.model.DownloadRecordRegistry
import android.app.Activity
import android.util.Pair
import android.view.View
import app.download.core.lib.EventTracker
import com.bytedance.sdk.openadsdk.adhost.R
import com.ss.android.downloadlib.addownload.compliance.AppDetailInfoActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * An example, not a test: does the ad SDK's part for the screens the app builds (nothing in the app
 * opens them) and prints what they recorded. Run it with the README's command.
 */
@RunWith(RobolectricTestRunner::class)
class AdSdkExample {
    @Test
    fun run() {
        // The SDK registers the ad's app-info record and its download controller.
        CallbackGroup.Holder.INSTANCE.put(1, DownloadEntry(7, listOf(Pair("Camera", "Takes photos"))))
        // The controller is registered under the same package as record 7. The screens test
        // expects fail code 11 and no request when a record's package has no controller.
        DownloadRecordRegistry.Holder.INSTANCE.put(7, AppDownloadRecord("com.example.game"))
        MonitorRegistry.getInstance().register(MonitorState("com.example.game"))
        // setup() takes the activity through create, start and resume, so a dialog can be shown on
        // it.
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()

        // The compliance dialog: privacy, then detail, which opens the detail screen.
        val dialog = AppDialog(host, 7, 1)
        // The arguments are download id 7, then app-info id 1, matching the entries registered
        // above.
        dialog.show()
        dialog.privacy.performClick()
        dialog.detail.performClick()
        // Robolectric records the activities the host starts instead of running them, so the
        // detail screen is built by hand from the recorded intent and its extras.
        val opened = shadowOf(host).nextStartedActivity
        // On the detail screen the user presses download.
        val detail = Robolectric.buildActivity(AppDetailInfoActivity::class.java, opened).setup().get()
        // With a controller registered for com.example.game, this click adds that package to
        // MonitorRegistry's requests.
        detail.findViewById<View>(R.id.ll_download).performClick()
        // The dialog's other buttons.
        listOf(dialog.giveUp, dialog.download).forEach {
            // The dialog is reshown before each click because the screens test shows that both
            // give up and download dismiss it.
            dialog.show()
            it.performClick()
        }
        println("Events: " + EventTracker.Holder.INSTANCE.events.joinToString(" | "))
        println("Download requests: " + MonitorRegistry.getInstance().requests)
    }
}

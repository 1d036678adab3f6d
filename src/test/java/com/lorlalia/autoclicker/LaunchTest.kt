/*
 * Agreeing on the splash starts either the splash-ad activity or MainActivity, depending on
 * AppConfig.showAd, which the help config fetched from HelpServer can turn off. serve points the
 * app at a HelpServer over a data directory through the autoclick.host property, and stop clears
 * both; TTAdSdk.requests records ad calls for checking. Helpers wait for the next started
 * activity, pick out the one visible fragment, list the help rows and collect visible texts.
 */
package com.lorlalia.autoclicker

import android.app.Activity
import android.content.Intent
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.ad.listeners.splash.AppConfig
import app.testing.trackActivitiesForPopups
import app.testing.waitFor
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.lorlalia.autoclicker.admanager.ExitActivity
import com.lorlalia.autoclicker.admanager.TouTiaoSplashActivity
import com.lorlalia.autoclicker.admanager.TouTiaoSplashActivity2
import com.lorlalia.autoclicker.admanager.webview.MWebActivity
import app.clicker.core.storage.MmkvHelper
import com.lorlalia.autoclicker.bean.HelpBean
import com.lorlalia.autoclicker.ui.help.HelpFragment
import com.lorlalia.autoclicker.ui.home.HomeFragment
import com.lorlalia.autoclicker.ui.setting.SettingFragment
import free.automatic.autoclick.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import server.HelpServer
import java.nio.file.Files
import java.nio.file.Path
import java.nio.file.Paths

/** The launch path as Android runs it, from the manifest's launcher activity, against the help stand-in server. */
@RunWith(RobolectricTestRunner::class)
class LaunchTest {
    /**
     * Stays null unless serve ran, so tests that never serve have no server for stop to shut down.
     */
    private var server: HelpServer? = null

    @Before
    fun start() {
        trackActivitiesForPopups()
        // showAd is a static flag that both tests and the fetched config change, so each test
        // starts with ads on again; the recorded ad calls are emptied for the same reason.
        AppConfig.showAd = true
        TTAdSdk.requests.clear()
    }

    @After
    fun stop() {
        server?.stop()
        // Cleared so that a later test does not fetch from this test's stopped server.
        System.clearProperty("autoclick.host")
    }

    private fun serve(data: Path = Paths.get("../stubs/data")) {
        // Port 0 lets the server take any free port; host() then gives the address the app reads
        // from autoclick.host.
        server = HelpServer(data, 0)
        System.setProperty("autoclick.host", server!!.host())
    }

    /** Serves a config like the stand-in's, with another version that turns ads off. */
    private fun serveAdsOffFor(version: Int) {
        val dir = Files.createTempDirectory("help")
        // Copies the help file with not_show_ad_version changed from 1 to version. The unchanged 1
        // turns ads off in the launcher test, while 2 leaves them on in the splash-ad test.
        Files.writeString(dir.resolve("help_dk_xiaomi.txt"), Files.readString(Paths.get("../stubs/data/help_dk_xiaomi.txt"))
            .replace("\"not_show_ad_version\": 1", "\"not_show_ad_version\": $version"))
        serve(dir)
    }

    private fun launcher(): TouTiaoSplashActivity {
        val app = RuntimeEnvironment.getApplication()
        // The intent is the manifest's launcher entry, as a home screen would send it.
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        return Robolectric.buildActivity(TouTiaoSplashActivity::class.java, launch).setup().get()
    }

    /** Waits for the activity to start its next one, and returns that intent. */
    private fun next(activity: Activity): Intent {
        // peek leaves the intent queued, so waiting does not consume it; nextStartedActivity then
        // takes it.
        waitFor { shadowOf(activity).peekNextStartedActivity() != null }
        return shadowOf(activity).nextStartedActivity
    }

    private fun agreeAndFollow(): Intent {
        val splash = launcher()
        splash.findViewById<View>(R.id.tv_agree).performClick()
        return next(splash)
    }

    private fun main(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    /**
     * The tabs switch fragments by hiding the others, so exactly one is visible; single fails if
     * none or several are.
     */
    private fun shown(activity: MainActivity) = activity.supportFragmentManager.fragments.single { !it.isHidden }

    /** Opens the help tab and returns the rows it lists. */
    private fun helpRows(main: MainActivity): List<HelpBean> {
        main.findViewById<View>(R.id.tab_help).performClick()
        val help = (shown(main) as Fragment).requireView().findViewById<RecyclerView>(R.id.recycler_view)
        return (help.adapter as app.ad.listeners.adapters.HelpAdapter).data.toList()
    }

    /**
     * Collects the non-blank texts of shown views depth-first; a hidden view drops its whole
     * subtree.
     */
    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun startsFromTheLauncherToTheMainScreenAndPrintsIt() {
        serve()
        val started = agreeAndFollow()
        assertEquals(MainActivity::class.java.name, started.component!!.className)
        // The served config turned ads off, so agreeing leads straight to MainActivity.
        assertFalse(AppConfig.showAd)
        val main = Robolectric.buildActivity(MainActivity::class.java, started).setup().get()
        ShadowLooper.idleMainLooper()
        // Printed so that the test log shows the main screen's visible texts.
        println("Main screen: " + texts(main.window.decorView).joinToString(" | "))
        assertTrue(shown(main) is HomeFragment)
    }

    @Test
    fun theConsentLinksOpenTheirPages() {
        val splash = launcher()
        val consent = splash.findViewById<TextView>(R.id.tv_consent)
        assertTrue(consent.text.toString().contains("Privacy policy"))
        val links = (consent.text as Spanned).let { it.getSpans(0, it.length, ClickableSpan::class.java) }
        // nextStartedActivity consumes each intent, so each span's page is read right after its
        // click; every page opens MWebActivity with a url and a title extra.
        val pages = links.map { link -> link.onClick(consent); shadowOf(splash).nextStartedActivity }
        assertTrue(pages.all { it.component!!.className == MWebActivity::class.java.name })
        assertEquals(setOf("https://storage.example/appconfig/xy.html", "https://storage.example/autoclick/ysmoyudk.html"),
            pages.map { it.getStringExtra("url") }.toSet())
        assertEquals(setOf("用户协议", "隐私保护政策"), pages.map { it.getStringExtra("title") }.toSet())
    }

    @Test
    fun adsStayOnForAnotherVersionAndTheSplashAdEndsInTheMainScreen() {
        serveAdsOffFor(2)
        val started = agreeAndFollow()
        assertTrue(AppConfig.showAd)
        assertEquals(TouTiaoSplashActivity2::class.java.name, started.component!!.className)
        // Version 2 in the config leaves ads on, so agreeing leads to the splash-ad activity, and
        // the fetched config is still kept in App.momoyuBean.
        assertTrue(App.momoyuBean != null)

        val splashAd = Robolectric.buildActivity(TouTiaoSplashActivity2::class.java, started).setup().get()
        assertEquals(1, splashAd.findViewById<FrameLayout>(R.id.splash_container).childCount)
        // Idling lets the ad callbacks run; the activity then finishes and starts MainActivity,
        // with the load recorded before the show.
        ShadowLooper.idleMainLooper()
        assertTrue(splashAd.adRequestDone)
        assertTrue(splashAd.isFinishing)
        assertEquals(MainActivity::class.java.name, shadowOf(splashAd).nextStartedActivity.component!!.className)
        assertEquals(listOf("load splash YOUR_SPLASH_SLOT_ID", "show splash"), TTAdSdk.requests)
    }

    @Test
    fun aFailedFetchStillReachesTheMainScreen() {
        // The fetch from this host fails, so showAd keeps its setUp value: agreeing still goes to
        // the splash ad, and with ads off it goes straight to MainActivity.
        System.setProperty("autoclick.host", "http://127.0.0.1:9")
        assertEquals(TouTiaoSplashActivity2::class.java.name, agreeAndFollow().component!!.className)
        AppConfig.showAd = false
        assertEquals(MainActivity::class.java.name, agreeAndFollow().component!!.className)
    }

    @Test
    fun theTabsSwitchBetweenHomeHelpAndSettings() {
        AppConfig.showAd = false
        val main = main()
        assertTrue(shown(main) is HomeFragment)
        main.findViewById<View>(R.id.tab_help).performClick()
        assertTrue(shown(main) is HelpFragment)
        assertTrue(main.findViewById<View>(R.id.tab_help).isSelected)
        main.findViewById<View>(R.id.tab_setting).performClick()
        assertTrue(shown(main) is SettingFragment)
        main.findViewById<View>(R.id.tab_home).performClick()
        assertTrue(shown(main) is HomeFragment)
        // A long press on the home tab is consumed.
        assertTrue(main.findViewById<View>(R.id.tab_home).performLongClick())
    }

    @Test
    fun theBannerShowsAndADislikeClearsIt() {
        val main = main()
        val banner = main.findViewById<ViewGroup>(R.id.banner_container)
        assertEquals(View.VISIBLE, banner.visibility)
        // With ads on, the banner holds one ad view whose only visible text is the dislike mark;
        // clicking its first inner child removes the ad, and with ads off a new MainActivity hides
        // the container.
        assertEquals(1, banner.childCount)
        texts(banner).single().let { assertEquals("×", it) }
        ((banner.getChildAt(0) as ViewGroup).getChildAt(0)).performClick()
        assertEquals(0, banner.childCount)

        AppConfig.showAd = false
        assertEquals(View.GONE, main().findViewById<View>(R.id.banner_container).visibility)
    }

    @Test
    fun backPlaysTheExitAdThenExitActivity() {
        val main = main()
        @Suppress("DEPRECATION")
        main.onBackPressed()
        assertTrue(TTAdSdk.requests.contains("show full screen video GAME_GIFT_BONUS"))
        assertTrue(main.isFinishing)
        assertEquals(ExitActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }

    @Test
    fun theHelpTabListsTheFetchedHelp() {
        serve()
        AppConfig.showAd = false
        val main = main()
        // The list fills only after the fetch answers, so the rows are polled, with the help tab
        // clicked again on each poll.
        waitFor { helpRows(main).isNotEmpty() }
        val rows = helpRows(main)
        assertEquals("Before you start", rows[0].title)
        assertEquals(listOf(0, 1, 0, 1, 0, 1), rows.map { it.itemType })
    }

    @Test
    fun theHelpTabListsTheStoredHelpWhenTheServerIsDown() {
        serve()
        // Stopping the server leaves autoclick.host pointing at nothing, so the fetch fails and
        // the help list comes from the copy stored in MMKV under help.
        server!!.stop()
        MmkvHelper.instance!!.putString("help", Files.readString(Paths.get("../stubs/data/help_dk_xiaomi.txt")))
        AppConfig.showAd = false
        val main = main()
        ShadowLooper.idleMainLooper()
        assertEquals("Before you start", helpRows(main)[0].title)
    }
}

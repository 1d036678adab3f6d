/*
 * Checks what App's start-up leaves ready, relying on Robolectric running Application.onCreate
 * before each test. App.context is the test Application, MmkvHelper stores and reads values,
 * Logger writes to logcat under a tag starting with AutoClicker, and ToastUtils shows text through
 * one shared Toast.
 */
package com.lorlalia.autoclicker

import android.widget.TextView
import app.clicker.core.storage.MmkvHelper
import app.logging.Logger
import com.widget.toast.ToastHolderImpl
import com.widget.toast.ToastUtils
import free.automatic.autoclick.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class AppTest {
    @Test
    fun startUpReadiesLoggerStorageAndToast() {
        assertSame(RuntimeEnvironment.getApplication(), App.context)
        assertNotNull(MmkvHelper.instance)
        MmkvHelper.put("key_deal_count", 3)
        assertEquals(3, MmkvHelper.getInt("key_deal_count", 0))

        ShadowLog.clear()
        Logger.info("started")
        assertTrue(ShadowLog.getLogs().any { it.tag.startsWith("AutoClicker") && it.msg.contains("started") })

        // The holder and ToastUtils share one Toast, and show displays that same object rather
        // than a new one.
        assertSame(ToastUtils.toast, (ToastUtils.holder as ToastHolderImpl).toast)
        ToastUtils.show("hello")
        val shown = ShadowToast.getLatestToast()
        assertSame(ToastUtils.toast, shown)
        assertEquals("hello", shown.view!!.findViewById<TextView>(android.R.id.message).text.toString())
    }

    @Test
    fun startUpAppliesTheStoredLanguage() {
        MmkvHelper.instance!!.putString("language", "zh")
        // Running onCreate again after storing language zh applies that language to App.context,
        // so strings resolve from the zh resources.
        RuntimeEnvironment.getApplication().onCreate()
        assertEquals("脚本", App.context.getString(R.string.tab_home))
        // Sets the JVM default locale to US so that later tests do not run in the stored language.
        Locale.setDefault(Locale.US)
    }
}

/*
 * Checks MmkvHelper's defaults and persistence. Before anything is stored, getBoolean gives false,
 * getInt gives the caller's default and getLanguage gives the default locale's language. After the
 * writes, a new MmkvHelper, made once MMKV is initialized again, reads the same values back.
 */
package app.clicker.core.storage

import com.tencent.mmkv.MMKV
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class MmkvHelperTest {
    @Test
    fun defaultsUntilStoredThenValuesSurviveANewInstance() {
        assertFalse(MmkvHelper.getBoolean("key_script_done_back_app"))
        assertEquals(75, MmkvHelper.getInt("key_touch_duration", 75))
        assertEquals(Locale.getDefault().language, MmkvHelper.getLanguage())

        MmkvHelper.put("key_script_done_back_app", true)
        MmkvHelper.put("key_touch_duration", 40)
        MmkvHelper.instance!!.putString("language", "zh")

        // Swapping in a new helper means the asserts below read from MMKV storage rather than from
        // the first instance.
        MMKV.initialize(RuntimeEnvironment.getApplication())
        MmkvHelper.instance = MmkvHelper()
        assertTrue(MmkvHelper.getBoolean("key_script_done_back_app"))
        assertEquals(40, MmkvHelper.getInt("key_touch_duration", 75))
        assertEquals("zh", MmkvHelper.getLanguage())
    }
}

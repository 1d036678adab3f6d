package app.clicker.core.storage

import com.tencent.mmkv.MMKV
import java.util.Locale

/**
 * The app's settings, kept in MMKV's default store.
 */
class MmkvHelper {
    fun putString(key: String, value: String?) {
        MMKV.defaultMMKV().encode(key, value)
    }

    companion object {
        @JvmField
        var instance: MmkvHelper? = null

        @JvmStatic
        fun put(key: String, value: Boolean) {
            MMKV.defaultMMKV().encode(key, value)
        }

        @JvmStatic
        fun put(key: String, value: Int) {
            MMKV.defaultMMKV().encode(key, value)
        }

        @JvmStatic
        fun getBoolean(key: String): Boolean = MMKV.defaultMMKV().decodeBool(key, false)

        @JvmStatic
        fun getInt(key: String, defaultValue: Int): Int = MMKV.defaultMMKV().decodeInt(key, defaultValue)

        /** The stored language, else the device's. */
        @JvmStatic
        fun getLanguage(): String = MMKV.defaultMMKV().decodeString("language", Locale.getDefault().language)!!

        @JvmStatic
        fun getString(key: String): String? = MMKV.defaultMMKV().decodeString(key, null)
    }
}

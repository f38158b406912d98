/*
 * Wraps the private preferences file "smsm". set picks a typed put from the value's runtime type
 * and applies it, and each getter reads with a default. A key must be read with the type it was
 * written with, or SharedPreferences throws ClassCastException.
 */
package com.eyyun.util

import android.content.Context
import android.content.SharedPreferences
import com.core.app.MainApplication

/** The app's one key-value store. */
object SpUtils {
    /**
     * Looked up on every access; it throws while MainApplication.CONTEXT is unset.
     */
    private val prefs: SharedPreferences
        get() = MainApplication.CONTEXT!!.getSharedPreferences("smsm", Context.MODE_PRIVATE)

    /** Stores a String, Boolean, Int, Long or Float; null removes the key. */
    fun set(key: String, value: Any?) {
        val editor = prefs.edit()
        // Types without their own branch are stored as text, so a Double 1.5 becomes "1.5" and
        // must be read with getString.
        when (value) {
            null -> editor.remove(key)
            is Boolean -> editor.putBoolean(key, value)
            is Int -> editor.putInt(key, value)
            is Long -> editor.putLong(key, value)
            is Float -> editor.putFloat(key, value)
            else -> editor.putString(key, value.toString())
        }
        // apply updates memory at once and writes the file in the background.
        editor.apply()
    }

    fun getString(key: String, default: String = ""): String = prefs.getString(key, default) ?: default

    fun getBoolean(key: String, default: Boolean = false): Boolean = prefs.getBoolean(key, default)

    fun getLong(key: String, default: Long): Long = prefs.getLong(key, default)

    fun getInt(key: String, default: Int): Int = prefs.getInt(key, default)

    fun setLong(key: String, value: Long) = set(key, value)
}

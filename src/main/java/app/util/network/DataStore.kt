/*
 * Forwards every read and write straight to SpUtils; nothing is cached here.
 */
package app.util.network

import com.eyyun.util.SpUtils

/** Another name of the app's one key-value store, [SpUtils]. */
object DataStore {
    /** Stores a String, Boolean, Int, Long or Float; null removes the key. */
    @JvmStatic
    fun put(key: String, value: Any?) = SpUtils.set(key, value)

    /** The stored String, or "" when there is none. */
    fun getString(key: String): String = SpUtils.getString(key)

    fun getBoolean(key: String): Boolean = SpUtils.getBoolean(key)

    @JvmStatic
    fun get(key: String): String = SpUtils.getString(key)
}

/*
 * Reads boolean flags from SpUtils by key, written as Prefs["is_login"].
 */
package app.common.util

import com.eyyun.util.SpUtils

/** Flags of the app's one store (SpUtils). */
object Prefs {
    operator fun get(key: String): Boolean = SpUtils.getBoolean(key)
}

/*
 * Writes its arguments to the error log under tag, joined by spaces, so ("a", null, 3) logs "a
 * null 3".
 */
package com.common.util

import android.util.Log

object LogUtils {
    fun eTag(tag: String, vararg contents: Any?) {
        Log.e(tag, contents.joinToString(" "))
    }
}

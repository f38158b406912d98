/*
 * Checks a set of runtime permissions at once.
 */
package com.eyyun.util

import android.app.Activity
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat

/**
 * An empty array passes, because all is true when there are no elements.
 */
object PermissionUtil {
    /** Whether every one of [permissions] is granted. */
    fun isGran(permissions: Array<String>, activity: Activity): Boolean =
        permissions.all { ContextCompat.checkSelfPermission(activity, it) == PackageManager.PERMISSION_GRANTED }
}

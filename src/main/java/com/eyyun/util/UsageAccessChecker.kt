/*
 * Checks whether the usage-access settings screen exists, and whether this app holds the
 * usage-stats app op.
 */
package com.eyyun.util

import android.app.AppOpsManager
import android.content.Context
import android.content.Intent
import android.os.Process
import android.provider.Settings

/** The usage-access grant (app usage statistics). */
object UsageAccessChecker {
    /** Whether the system has the usage-access settings screen. */
    fun isNoOption(context: Context): Boolean =
        context.packageManager.queryIntentActivities(Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS), 0).isNotEmpty()

    /**
     * Only MODE_ALLOWED counts, so an op left at MODE_DEFAULT reads as not granted.
     */
    fun isStatAccessPermissionSet(context: Context): Boolean {
        val appOps = context.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
        return appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), context.packageName) ==
            AppOpsManager.MODE_ALLOWED
    }
}

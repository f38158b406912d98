/*
 * Reports special system grants: wallpaper ownership, overlay drawing, battery-optimisation
 * exemption, two vendor app ops read by reflection, and three vendor permission tables read
 * through a content provider. The vendor checks swallow every failure and give false or 1, so on
 * other systems they read as not granted.
 */
package com.eyyun.util

import android.app.AppOpsManager
import android.app.WallpaperManager
import android.content.Context
import android.content.pm.PackageManager
import android.net.Uri
import android.os.PowerManager
import android.os.Process
import android.provider.Settings

/** The system grants that the settings screen's repair rows show, with the Xiaomi and vivo ones. */
object AppFlavorUtils {
    /** Whether the live wallpaper is this app's (never where the system has no live wallpapers). */
    fun isWallpaperSet(context: Context): Boolean =
        context.packageManager.hasSystemFeature(PackageManager.FEATURE_LIVE_WALLPAPER) &&
            WallpaperManager.getInstance(context).wallpaperInfo?.packageName == context.packageName

    /**
     * Whether the app may draw over other apps.
     */
    fun checkFloatPermission(context: Context): Boolean = Settings.canDrawOverlays(context)

    /** Xiaomi: show on the lock screen (app op 10020). */
    fun canShowLockView(context: Context): Boolean = miuiOp(context, 10020)

    /** Xiaomi: start in the background (app op 10021). */
    fun canBackgroundStart(context: Context): Boolean = miuiOp(context, 10021)

    /**
     * True when the system exempts this package from battery optimisation.
     */
    fun isIgnoringBatteryOptimizations(context: Context): Boolean =
        (context.getSystemService(Context.POWER_SERVICE) as PowerManager).isIgnoringBatteryOptimizations(context.packageName)

    /** vivo's floating-window grant: 0 granted, 1 not. */
    fun getFloatPermissionStatus(context: Context): Int =
        vivoStatus(context, "content://com.vivo.permissionmanager.provider.permission/float_window_apps", "currentlmode")

    /** vivo's lock-screen grant: 0 granted, 1 not. */
    fun getVivoLockStatus(context: Context): Int =
        vivoStatus(context, "content://com.vivo.permissionmanager.provider.permission/control_locked_screen_action", "currentstate")

    /** vivo's background-start grant: 0 granted, 1 not. */
    fun getvivoBgStartActivityPermissionStatus(context: Context): Int =
        vivoStatus(context, "content://com.vivo.permissionmanager.provider.permission/start_bg_activity", "currentstate")

    /** The MIUI app op [op] for this app; false where the system has none. */
    private fun miuiOp(context: Context, op: Int): Boolean = try {
        val appOps = context.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
        // checkOpNoThrow with an int op is looked up by reflection; a missing method or any other
        // failure lands in the catch and gives false.
        val check = AppOpsManager::class.java.getMethod("checkOpNoThrow", Int::class.java, Int::class.java, String::class.java)
        // Only MODE_ALLOWED counts; ignored, errored or default modes all give false.
        check.invoke(appOps, op, Process.myUid(), context.packageName) == AppOpsManager.MODE_ALLOWED
    } catch (e: Exception) {
        false
    }

    /** This app's row in a vivo permission table; 1 where there is none. */
    private fun vivoStatus(context: Context, uri: String, column: String): Int = try {
        // Asks for this package's row only. A null cursor, an empty result or a missing column all
        // give 1, and use closes the cursor.
        context.contentResolver.query(Uri.parse(uri), null, "pkgname = ?", arrayOf(context.packageName), null)?.use {
            if (it.moveToFirst()) it.getInt(it.getColumnIndexOrThrow(column)) else 1
        } ?: 1
    } catch (e: Exception) {
        1
    }
}

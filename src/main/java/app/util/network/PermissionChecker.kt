/*
 * Checks permissions through PermissionUtil and opens the system pages where the user grants them.
 * Nothing here waits for or reports the user's choice.
 */
package app.util.network

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import com.eyyun.util.PermissionUtil

/** Permissions that were refused for good: the app's settings page, where they are granted by hand. */
object PermissionChecker {
    fun hasPermissions(permissions: Array<String>, activity: Activity) = PermissionUtil.isGran(permissions, activity)

    /** The system screen where all-files access is given (Android 11+). */
    fun requestAllFilesAccess(activity: Activity) =
        activity.startActivity(Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION))

    fun requestAccess(activity: Activity) {
        // The package: URI, built from this app's package name, picks which app's details page
        // opens.
        activity.startActivity(
            Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).setData(Uri.fromParts("package", activity.packageName, null))
        )
    }
}

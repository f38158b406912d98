package app.util.network

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.Settings

/** Permissions that were refused for good: the app's settings page, where they are granted by hand. */
object PermissionChecker {
    fun requestAccess(activity: Activity) {
        activity.startActivity(
            Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).setData(Uri.fromParts("package", activity.packageName, null))
        )
    }
}

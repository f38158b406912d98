/*
 * Asks for nothing; it only reports whether both storage permissions are already held.
 */
package app.util.network

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat

/** Whether the storage permissions are held; its callers pass type 2, storage. */
class StoragePermissionCheck(private val activity: Activity, type: Int) {
    /**
     * all is true only if read and write are both granted; a single refusal gives false.
     */
    fun checkPermission() = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        .all { ContextCompat.checkSelfPermission(activity, it) == PackageManager.PERMISSION_GRANTED }
}

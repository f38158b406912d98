/*
 * Gives the camera screens a permission check on top of AppCompatActivity.
 */
package com.docscan.ui.camera.base

import android.content.pm.PackageManager
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat

/** Base of the document camera: an AppCompatActivity (CameraX and RxPermissions need a FragmentActivity) that tells whether a permission is held. */
abstract class BasePermissionActivity : AppCompatActivity() {
    /**
     * True only when the permission is currently granted; a denied permission and one never asked
     * for both give false.
     */
    fun hasPermission(permission: String) =
        ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED
}

/*
 * Holds permission arrays and a check that runs a block once the needed permissions are held.
 * Runtime permissions are requested through RxPermissions. The shared permissionExternal array
 * instead switches to the all-files access screen on Android 11 and later, resumed by
 * checkManagePermisssionOnActivitResult.
 */
package com.common.ext

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Environment
import android.provider.Settings
import androidx.fragment.app.FragmentActivity
import com.eyyun.util.PermissionUtil
import com.tbruyelle.rxpermissions2.RxPermissions

val permissionCamera = arrayOf(Manifest.permission.CAMERA)

val permissionExternal = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)

/** The storage permissions that saving and sharing a document's pages need, as a new array. */
@JvmName("storagePermissions")
fun getPermissionExternal() = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)

/**
 * Runs [block] once [permissions] are held, asking for them if need be. [permissionExternal] itself
 * stands for all-files access on Android 11+: its settings screen opens with [requestCode], and the
 * caller resumes in onActivityResult through [checkManagePermisssionOnActivitResult]. Any other
 * array, [getPermissionExternal]'s too, is asked for as runtime permissions.
 */
@SuppressLint("CheckResult")
fun checkPermisssion(activity: Activity, permissions: Array<String>, type: Int, requestCode: Int, block: () -> Unit) {
    // === compares the array object, not its contents, so a copy with the same names takes the
    // runtime route.
    if (permissions === permissionExternal && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        if (Environment.isExternalStorageManager()) block()
        else activity.startActivityForResult(Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION), requestCode)
    } else if (PermissionUtil.isGran(permissions, activity)) {
        block()
    } else {
        // Combined means one result for the whole set: block runs only when all are granted, and a
        // denial does nothing. The cast needs a FragmentActivity.
        RxPermissions(activity as FragmentActivity).requestEachCombined(*permissions).subscribe { if (it.granted) block() }
    }
}

fun Activity.checkPermisssion(permissions: Array<String>, requestCode: Int, block: () -> Unit) =
    checkPermisssion(this, permissions, 0, requestCode, block)

/** Back from the all-files settings screen: runs [block] if access was given. */
fun Activity.checkManagePermisssionOnActivitResult(block: () -> Unit) {
    // Before Android 11 the all-files screen is never opened, so block always runs.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R || Environment.isExternalStorageManager()) block()
}

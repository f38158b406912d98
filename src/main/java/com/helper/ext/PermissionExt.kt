package com.helper.ext

import android.Manifest
import androidx.fragment.app.FragmentActivity
import com.tbruyelle.rxpermissions2.RxPermissions

/** The storage permissions that saving and sharing a document's pages need. */
fun getPermissionExternal() = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)

/** Asks for [permissions] and runs [granted] once all are given ([requestCode] is not used by the request). */
fun FragmentActivity.checkPermisssion(permissions: Array<String>, requestCode: Int, granted: () -> Unit) {
    RxPermissions(this).requestEachCombined(*permissions).subscribe { if (it.granted) granted() }
}

package app.permission.main

import android.annotation.SuppressLint
import androidx.fragment.app.FragmentActivity
import com.tbruyelle.rxpermissions2.Permission
import com.tbruyelle.rxpermissions2.RxPermissions

/** Asks for [requestPermissions]' permissions together; [onResult] hears whether all were granted. */
class PermissionHelper(private val activity: FragmentActivity) {
    private var permissions: Array<out String> = emptyArray()

    class Result(val granted: Boolean, val shouldShowRationale: Boolean)

    fun requestPermissions(vararg permissions: String) = apply { this.permissions = permissions }

    @SuppressLint("CheckResult")
    fun onResult(block: (Result) -> Unit) {
        RxPermissions(activity).requestEachCombined(*permissions)
            .subscribe { it: Permission -> block(Result(it.granted, it.shouldShowRequestPermissionRationale)) }
    }
}

/*
 * Builds a permission request in two calls. requestPermissions stores the names and returns the
 * same helper. onResult then asks for all of them at once through RxPermissions and reports one
 * combined outcome. onResult must come second, because it reads whatever names were stored.
 */
package app.login.session

import android.Manifest
import android.annotation.SuppressLint
import androidx.fragment.app.FragmentActivity
import com.tbruyelle.rxpermissions2.RxPermissions

/** Asks for [requestPermissions]' permissions together; [onResult] hears whether all were granted. */
class PermissionHelper(private val activity: FragmentActivity) {
    private var permissions: Array<out String> = emptyArray()

    class Result(val granted: Boolean, val shouldShowRationale: Boolean)

    fun requestPermissions(vararg permissions: String) = apply { this.permissions = permissions }

    @SuppressLint("CheckResult")
    fun onResult(block: (Result) -> Unit) {
        // requestEachCombined emits a single merged Permission; granted is true only when every
        // name was granted.
        RxPermissions(activity).requestEachCombined(*permissions)
            .subscribe { block(Result(it.granted, it.shouldShowRequestPermissionRationale)) }
    }

    companion object {
        /** Asks for the storage permissions and runs the block once they are granted. */
        fun requestPermission(activity: FragmentActivity, block: () -> Unit) =
            PermissionHelper(activity).requestPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                .onResult { if (it.granted) block() }
    }
}

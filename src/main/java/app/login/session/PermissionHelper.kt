package app.login.session

import android.Manifest
import androidx.fragment.app.FragmentActivity
import com.tbruyelle.rxpermissions2.RxPermissions

/** Asks for the storage permissions and runs the block once they are granted. */
object PermissionHelper {
    fun requestPermission(activity: FragmentActivity, block: () -> Unit) {
        RxPermissions(activity).requestEachCombined(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
            .subscribe { if (it.granted) block() }
    }
}

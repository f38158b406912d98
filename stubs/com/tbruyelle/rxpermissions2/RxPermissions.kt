// Small replacement for RxPermissions (not served here), called members only: asks Android for the
// permissions that are not granted yet, through the activity's result registry, and emits one
// combined Permission (requestEach: one for each permission, asked one after the other).
package com.tbruyelle.rxpermissions2

import android.content.pm.PackageManager
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import io.reactivex.Observable

class RxPermissions(private val activity: FragmentActivity) {

    fun requestEach(vararg permissions: String): Observable<Permission> =
        Observable.fromArray(*permissions).concatMap { requestEachCombined(it) }

    fun requestEachCombined(vararg permissions: String): Observable<Permission> = Observable.create { emitter ->
        val name = permissions.joinToString(", ")
        val missing = permissions.filter {
            ContextCompat.checkSelfPermission(activity, it) != PackageManager.PERMISSION_GRANTED
        }
        if (missing.isEmpty()) {
            emitter.onNext(Permission(name, true, false))
            emitter.onComplete()
            return@create
        }
        val key = "rxpermissions-" + System.nanoTime()
        lateinit var launcher: androidx.activity.result.ActivityResultLauncher<Array<String>>
        launcher = activity.activityResultRegistry.register(key, ActivityResultContracts.RequestMultiplePermissions()) { result ->
            launcher.unregister()
            val granted = missing.all { result[it] == true }
            val rationale = missing.any { ActivityCompat.shouldShowRequestPermissionRationale(activity, it) }
            emitter.onNext(Permission(name, granted, rationale))
            emitter.onComplete()
        }
        launcher.launch(missing.toTypedArray())
    }
}

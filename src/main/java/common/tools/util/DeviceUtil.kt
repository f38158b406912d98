/*
 * Device information helpers; getUniqueDeviceId needs MainApplication.CONTEXT set before the call,
 * or its !! throws.
 */
package common.tools.util

import android.os.Build
import android.provider.Settings
import com.core.app.MainApplication
import com.eyyun.util.SpUtils
import java.util.UUID

object DeviceUtil {
    /** The device's ANDROID_ID; where it has none, a random id made once and kept in the store. */
    fun getUniqueDeviceId(): String {
        val androidId = Settings.Secure.getString(MainApplication.CONTEXT!!.contentResolver, Settings.Secure.ANDROID_ID)
        if (!androidId.isNullOrEmpty()) return androidId
        // An empty stored value counts as missing; the first fallback UUID is stored, so later
        // calls return the same id.
        return SpUtils.getString("device_id").ifEmpty { UUID.randomUUID().toString().also { SpUtils.set("device_id", it) } }
    }

    fun getManufacturer(): String? = Build.MANUFACTURER
}

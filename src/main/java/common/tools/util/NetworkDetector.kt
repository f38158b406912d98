/*
 * Connectivity check through the deprecated activeNetworkInfo, which needs MainApplication.CONTEXT
 * set before the call.
 */
package common.tools.util

import android.content.Context
import android.net.ConnectivityManager
import com.core.app.MainApplication

object NetworkDetector {
    /** Whether the device has a connected network. */
    @Suppress("DEPRECATION")
    fun isNetworkAvailable(): Boolean {
        val manager = MainApplication.CONTEXT!!.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // No active network gives null here, which counts as false.
        return manager.activeNetworkInfo?.isConnected == true
    }
}

package app.util.network

import android.app.Activity
import android.view.View
import androidx.core.view.WindowCompat
import common.tools.util.SdkState

/** The screens' title-bar set-up under the name ResultActivity calls it by (SdkState does the work). */
object AppConfig {
    /** Moves the title bar down below the status bar. */
    fun setTitleBar(activity: Activity, topBar: View) = SdkState.instance.addWatermark(activity, topBar)

    /** Stores a flag in the app's key-value store ([DataStore]). */
    fun putExtra(key: String, value: Any?) = DataStore.put(key, value)

    /** Draws the screen under a clear status bar, with dark icons when [darkFont]. */
    fun setStatusBarStyle(activity: Activity, darkFont: Boolean) {
        SdkState.instance.initSdk(activity)
        WindowCompat.getInsetsController(activity.window, activity.window.decorView).isAppearanceLightStatusBars = darkFont
    }
}

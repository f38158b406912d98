/*
 * A facade. Every title-bar name ends in SdkState.instance.fitStatusBar, flags go to DataStore,
 * window styling goes to SdkState.setupWindow plus the insets controller, and the banner slot goes
 * to the loadNativeAd extension.
 */
package app.util.network

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import androidx.core.view.WindowCompat
import app.login.session.loadNativeAd
import common.tools.util.SdkState

/** The screens' title-bar set-up under the name ResultActivity calls it by (SdkState does the work). */
object AppConfig {
    /**
     * Returns the object itself, so AppConfig.instance.x and AppConfig.x are the same call.
     */
    val instance: AppConfig get() = this

    /** Moves the title bar down below the status bar. */
    fun setTitleBar(activity: Activity, topBar: View) = SdkState.instance.fitStatusBar(activity, topBar)

    /**
     * An alias; it and the three aliases below behave exactly like setTitleBar.
     */
    fun applyTopBar(activity: Activity, topBar: View) = setTitleBar(activity, topBar)

    /** Stores a flag in the app's key-value store ([DataStore]). */
    fun putExtra(key: String, value: Any?) = DataStore.put(key, value)
    /** The same, under the names the documents list, its search and record preview call it by. */
    fun adaptStatusBar(activity: Activity, topBar: View) = setTitleBar(activity, topBar)
    fun setupSearchLayout(activity: Activity, topBar: View) = setTitleBar(activity, topBar)
    fun fitStatusBar(activity: Activity, topBar: View) = setTitleBar(activity, topBar)

    /** Draws the screen under a clear status bar, with dark icons when [darkFont]. */
    fun setStatusBarStyle(activity: Activity, darkFont: Boolean) {
        SdkState.instance.setupWindow(activity)
        // true asks for dark icons on a light bar; false asks for light icons.
        WindowCompat.getInsetsController(activity.window, activity.window.decorView).isAppearanceLightStatusBars = darkFont
    }

    /** The banner ad slot: the app's ad helper, which shows no ad. */
    fun loadBanner(activity: Activity, container: ViewGroup) = activity.loadNativeAd(container)
}

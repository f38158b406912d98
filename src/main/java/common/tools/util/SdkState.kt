/*
 * A single shared instance holds two window helpers that are meant to be used together on screens
 * that draw their own title bar.
 */
package common.tools.util

import android.app.Activity
import android.graphics.Color
import android.view.View
import androidx.core.view.WindowCompat

/**
 * Window set-up of a screen with its own title bar:
 * [setupWindow] draws the screen under a clear status bar with dark icons, [fitStatusBar] moves the
 * title bar down by the status bar's height.
 */
class SdkState private constructor() {

    companion object {
        val instance = SdkState()
    }

    fun fitStatusBar(activity: Activity, topBar: View) {
        // The height comes from the system status_bar_height dimen; when that resource is missing,
        // the height is 0 and the padding is unchanged.
        val id = activity.resources.getIdentifier("status_bar_height", "dimen", "android")
        val height = if (id != 0) activity.resources.getDimensionPixelSize(id) else 0
        // The height is added to the current top padding, so a second call adds it again: with a
        // 24 px bar and a top padding of 8, the first call gives 32 and the second 56.
        topBar.setPadding(topBar.paddingLeft, topBar.paddingTop + height, topBar.paddingRight, topBar.paddingBottom)
    }

    @Suppress("DEPRECATION")
    fun setupWindow(activity: Activity) {
        val window = activity.window
        // Without this the content is not drawn under the status bar, and fitStatusBar would leave
        // an empty band.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        window.statusBarColor = Color.TRANSPARENT
        // Light status bar appearance means dark icons, which stay readable over the transparent
        // bar.
        WindowCompat.getInsetsController(window, window.decorView).isAppearanceLightStatusBars = true
    }
}

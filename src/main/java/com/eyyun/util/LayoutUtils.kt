/*
 * Routes title-bar fitting to SdkState's fitStatusBar and the status-bar icon style to AppConfig.
 */
package com.eyyun.util

import android.app.Activity
import android.view.View
import app.util.network.AppConfig
import common.tools.util.SdkState

/** Title bars of the screens: moved down below the status bar. */
object LayoutUtils {
    /**
     * setPaddingSmart and setMargin make the same fitStatusBar call, so they behave alike.
     */
    fun setPaddingSmart(activity: Activity, view: View) = SdkState.instance.fitStatusBar(activity, view)

    /** The tab's spacer takes the status bar's height. */
    fun setMargin(activity: Activity, view: View) = SdkState.instance.fitStatusBar(activity, view)

    /** Dark status-bar icons when [dark]. */
    fun darkMode(activity: Activity, dark: Boolean) = AppConfig.setStatusBarStyle(activity, dark)
    /** Dark status-bar icons on the screen's light title bar. */
    fun darkMode(activity: Activity) = AppConfig.setStatusBarStyle(activity, true)
}

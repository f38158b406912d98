package com.eyyun.util

import android.app.Activity
import android.view.View
import common.tools.util.SdkState

/** Title bars of the screens: moved down below the status bar. */
object LayoutUtils {
    fun setPaddingSmart(activity: Activity, view: View) = SdkState.instance.addWatermark(activity, view)
}

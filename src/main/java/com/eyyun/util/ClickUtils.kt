/*
 * Adapts an OnEvent callback to ClickHelper.bindClick, so taps on the view reach onEventClick only
 * through ClickHelper's handling.
 */
package com.eyyun.util

import android.view.View
import app.util.network.ClickHelper

/** Click listeners that ignore a double tap. */
object ClickUtils {
    interface OnEvent {
        fun onEventClick()
    }

    fun doubleClick(view: View, event: OnEvent) = ClickHelper.bindClick(view, object : ClickHelper.OnClickAction {
        override fun perform() = event.onEventClick()
    })
}

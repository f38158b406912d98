/*
 * Passes a color int, not a resource id, to setTextColor.
 */
package ui.view.util

import android.widget.TextView

object ViewHelper {
    fun setTextColor(view: TextView, color: Int) = view.setTextColor(color)
}

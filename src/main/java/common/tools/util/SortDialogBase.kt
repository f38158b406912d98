/*
 * A singleton that wraps its own PermissionCallback in a ClickHelper.OnClickAction; the dropping
 * of fast repeat clicks happens inside ClickHelper.bindClick.
 */
package common.tools.util

import android.view.View
import app.util.network.ClickHelper

/** A click helper (not a dialog): runs the callback on a click, dropping repeat clicks that come too fast. */
class SortDialogBase private constructor() {

    companion object {
        val instance = SortDialogBase()
    }

    interface PermissionCallback {
        fun perform()
    }

    fun bindClick(view: View, callback: PermissionCallback) = ClickHelper.bindClick(view, object : ClickHelper.OnClickAction {
        override fun perform() = callback.perform()
    })
}

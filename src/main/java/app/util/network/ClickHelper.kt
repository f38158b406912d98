/*
 * Throttles clicks separately for each bound view, accepting either callback style.
 */
package app.util.network

import android.view.View

/** Binds click actions that ignore a second tap within [INTERVAL] ms. */
object ClickHelper {
    private const val INTERVAL = 500L

    val instance: ClickHelper get() = this

    fun interface OnClickAction {
        fun perform()
    }

    /** An action that runs once its click is let through ([onGranted]). */
    interface PermissionCallback {
        fun onGranted()
    }

    fun bindClick(view: View, callback: PermissionCallback) = bindClick(view, object : OnClickAction {
        override fun perform() = callback.onGranted()
    })

    fun bindClick(view: View, action: OnClickAction) {
        // Each binding's own state, held in the listener's closure; starting at 0 lets the first
        // tap through.
        var last = 0L
        view.setOnClickListener {
            val now = System.currentTimeMillis()
            // A dropped tap leaves last unchanged: taps at 1000, 1300 and 1500 ms run, drop and
            // run.
            if (now - last >= INTERVAL) {
                last = now
                action.perform()
            }
        }
    }
}

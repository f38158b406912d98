package app.util.network

import android.view.View

/** Binds click actions that ignore a second tap within [INTERVAL] ms. */
object ClickHelper {
    private const val INTERVAL = 500L

    val instance: ClickHelper get() = this

    fun interface OnClickAction {
        fun perform()
    }

    fun bindClick(view: View, action: OnClickAction) {
        var last = 0L
        view.setOnClickListener {
            val now = System.currentTimeMillis()
            if (now - last >= INTERVAL) {
                last = now
                action.perform()
            }
        }
    }
}

package common.tools.util

import android.os.SystemClock
import android.view.View

/** A click helper (not a dialog): runs the callback on a click, dropping repeat clicks that come too fast. */
class SortDialogBase private constructor() {

    companion object {
        val instance = SortDialogBase()
        private const val INTERVAL_MS = 500L
    }

    interface PermissionCallback {
        fun perform()
    }

    fun bindClick(view: View, callback: PermissionCallback) {
        var last = 0L
        view.setOnClickListener {
            val now = SystemClock.elapsedRealtime()
            if (last == 0L || now - last >= INTERVAL_MS) {
                last = now
                callback.perform()
            }
        }
    }
}

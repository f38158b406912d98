/*
 * Converts sp to pixels using MainApplication.CONTEXT's display metrics, which must be set before
 * the first call.
 */
package app.common.util

import android.util.TypedValue
import com.core.app.MainApplication

object Units {
    /** sp to px on this device. */
    fun sp(value: Float): Float =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, MainApplication.CONTEXT!!.resources.displayMetrics)
}

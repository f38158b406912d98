/*
 * Shows short or long toasts through the application context; show does the same as showShort.
 */
package com.eyyun.util

import android.widget.Toast
import com.core.app.MainApplication

object ToastUtils {
    fun showShort(message: String?) {
        Toast.makeText(MainApplication.CONTEXT, message, Toast.LENGTH_SHORT).show()
    }

    fun show(message: String?) = showShort(message)

    fun showLong(message: String?) {
        Toast.makeText(MainApplication.CONTEXT, message, Toast.LENGTH_LONG).show()
    }
}

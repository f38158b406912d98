// Small replacement for Anko commons (not served here), called members only: runOnUiThread.
package org.jetbrains.anko

import android.content.Context
import android.os.Handler
import android.os.Looper

/** Runs [f] now on the main thread, or posts it there from any other thread. */
fun Context.runOnUiThread(f: Context.() -> Unit) {
    if (Looper.myLooper() === Looper.getMainLooper()) f() else Handler(Looper.getMainLooper()).post { f() }
}

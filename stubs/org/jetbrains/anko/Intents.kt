// Small replacement for Anko commons (not served here), called members only.
package org.jetbrains.anko

import android.content.Context
import android.content.Intent

/** Starts activity T; a context that is no activity starts it in a new task. */
inline fun <reified T : Any> Context.startActivity() {
    // Takes no extras, unlike Anko's startActivity, which puts its vararg Pair params into the
    // intent.
    val intent = Intent(this, T::class.java)
    if (this !is android.app.Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    startActivity(intent)
}

package com.torvefen.wweer.ookas

import android.content.Context
import android.content.Intent

object DocumentUtils {
    /** Hands the text to another app through the system chooser. */
    fun openTextByApp(context: Context, text: String) {
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "text/plain"
        intent.putExtra(Intent.EXTRA_TEXT, text)
        context.startActivity(Intent.createChooser(intent, "分享").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}

package com.torvefen.wweer.ookas

import android.content.Context
import app.ocr.auth.ShareHelper

object DocumentUtils {
    /** Hands the text to another app through the system chooser. */
    fun openTextByApp(context: Context, text: String) = ShareHelper.shareText(context, text)
}

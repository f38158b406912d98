/*
 * Share helpers: text and a single file go through ShareHelper, and several files go through an
 * ACTION_SEND_MULTIPLE chooser built here.
 */
package com.torvefen.wweer.ookas

import android.content.Context
import android.content.Intent
import androidx.core.content.FileProvider
import app.ocr.auth.ShareHelper
import java.io.File

object DocumentUtils {
    /** Hands the text to another app through the system chooser. */
    fun openTextByApp(context: Context, text: String) = ShareHelper.shareText(context, text)

    /** Hands one file to another app through the system chooser. */
    fun openFileByApp(context: Context, file: File) = ShareHelper.shareFile(context, file)

    /** Hands several files to another app at once through the system chooser. */
    fun openFileByApp(context: Context, files: List<File>) {
        // Each file must lie under a path that the packageName + ".fileprovider" provider
        // declares, or getUriForFile throws IllegalArgumentException; the extra needs an
        // ArrayList.
        val uris = ArrayList(files.map { FileProvider.getUriForFile(context, context.packageName + ".fileprovider", it) })
        val intent = Intent(Intent.ACTION_SEND_MULTIPLE).setType("image/*").putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris)
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        // NEW_TASK lets a context that is not an activity start the chooser.
        context.startActivity(Intent.createChooser(intent, "分享").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}

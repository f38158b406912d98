/*
 * Gives the external storage root, and a Uri's path part, or an empty string when the Uri or its
 * path is null.
 */
package com.common.util

import android.content.Context
import android.net.Uri
import android.os.Environment
import java.io.File

/** Where the photo camera keeps its pictures, and a picture's path from its file Uri. */
object PathUtils {
    fun getRootPath(): File = Environment.getExternalStorageDirectory()

    fun getPath(context: Context, uri: Uri?): String = uri?.path.orEmpty()
}

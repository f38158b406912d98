package com.torvefen.wweer.ookas

import android.app.Activity
import java.io.File

object FileUtils {
    /** Writes the text to <id>.txt in the app's files folder and returns that file's path. */
    fun writeTxtToFile(activity: Activity, id: Long, content: String?): String {
        val dir = File(activity.getExternalFilesDir(null) ?: activity.filesDir, "txt")
        dir.mkdirs()
        val file = File(dir, "$id.txt")
        file.writeText(content ?: "")
        return file.absolutePath
    }
}

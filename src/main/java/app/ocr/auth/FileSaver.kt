package app.ocr.auth

import android.app.Activity
import java.io.File

/** Writes exported text into the app's files. */
object FileSaver {
    /** Writes [content] to `<id>.txt` in the app's export folder and returns the file's path. */
    fun writeTxtToFile(activity: Activity, id: Long, content: String?): String {
        val dir = File(activity.getExternalFilesDir(null) ?: activity.filesDir, "export")
        dir.mkdirs()
        val file = File(dir, "$id.txt")
        file.writeText(content ?: "")
        return file.absolutePath
    }
}

package app.ocr.auth

import android.app.Activity
import android.content.Context
import java.io.File

/** The app's own files: exported text and the pictures it takes or makes. */
object FileSaver {
    /** Writes [content] to `<id>.txt` in the app's export folder and returns the file's path. */
    fun writeTxtToFile(activity: Activity, id: Long, content: String?): String {
        val dir = File(activity.getExternalFilesDir(null) ?: activity.filesDir, "export")
        dir.mkdirs()
        val file = File(dir, "$id.txt")
        file.writeText(content ?: "")
        return file.absolutePath
    }

    /** The file [name] in the app's picture folder, made if missing. */
    fun getSaveFile(context: Context, name: String): File {
        val dir = File(context.getExternalFilesDir(null) ?: context.filesDir, "pictures")
        dir.mkdirs()
        return File(dir, name)
    }
}

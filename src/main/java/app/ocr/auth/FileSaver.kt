/*
 * Writes exported text files and picture-only PDFs into an export folder, and names files in a
 * pictures folder. Both folders sit in the app's external files area, or in its internal files
 * folder when external storage is unavailable. writePdf builds the whole PDF in memory first,
 * because the closing cross-reference table needs the byte offset of every object.
 */
package app.ocr.auth

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.io.ByteArrayOutputStream
import java.io.File

/** The app's own files: exported text and the pictures it takes or makes. */
object FileSaver {
    /** Writes [content] to `<id>.<extension>` in the app's export folder and returns the file's path. */
    fun writeTxtToFile(activity: Activity, id: Long, content: String?, extension: String = "txt"): String {
        val file = File(exportDir(activity), "$id.$extension")
        // A null content gives an empty file; an existing file with the same id is overwritten.
        file.writeText(content ?: "")
        return file.absolutePath
    }

    /** Writes the pictures at [images] to `<id>.pdf` in the export folder, one page each at its own size; returns its path. */
    fun writePdf(activity: Activity, id: Long, images: List<String>?): String = writePdf(File(exportDir(activity), "$id.pdf"), images)

    /** Writes the pictures at [images] to [file] as a PDF, one page each at its own size; returns its path. */
    fun writePdf(file: File, images: List<String>?): String {
        val out = ByteArrayOutputStream()
        val offsets = mutableListOf<Int>()
        // Object numbers come from call order: the first obj call is object 1, so every reference
        // below assumes exactly this sequence. Each object's start offset is recorded for the xref
        // table.
        fun obj(vararg parts: ByteArray) {
            offsets.add(out.size())
            out.write("${offsets.size} 0 obj\n".toByteArray())
            parts.forEach { out.write(it) }
            out.write("\nendobj\n".toByteArray())
        }
        val pages = images.orEmpty()
        out.write("%PDF-1.4\n".toByteArray())
        obj("<< /Type /Catalog /Pages 2 0 R >>".toByteArray())
        // Each page takes three consecutive numbers from 3 on: page, image, content. With two
        // pictures, Kids is [3 0 R 6 0 R]: page 3 uses image 4 and content 5, page 6 uses 7 and 8.
        obj("<< /Type /Pages /Kids [${pages.indices.joinToString(" ") { "${3 + it * 3} 0 R" }}] /Count ${pages.size} >>".toByteArray())
        pages.forEachIndexed { i, path ->
            val bitmap = BitmapFactory.decodeFile(path)
            val jpeg = ByteArrayOutputStream().also { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }.toByteArray()
            val (w, h, n) = Triple(bitmap.width, bitmap.height, 3 + i * 3)
            obj("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 $w $h] /Resources << /XObject << /Im0 ${n + 1} 0 R >> >> /Contents ${n + 2} 0 R >>".toByteArray())
            obj("<< /Type /XObject /Subtype /Image /Width $w /Height $h /ColorSpace /DeviceRGB /BitsPerComponent 8 /Filter /DCTDecode /Length ${jpeg.size} >>\nstream\n".toByteArray(),
                jpeg, "\nendstream".toByteArray())
            // Scales the unit image square to w by h, so one pixel becomes one point, matching the
            // MediaBox.
            val draw = "q $w 0 0 $h 0 0 cm /Im0 Do Q"
            obj("<< /Length ${draw.length} >>\nstream\n$draw\nendstream".toByteArray())
        }
        val xref = out.size()
        // Entry 0 is the required free head, and each entry is exactly 20 bytes. With eight
        // objects the table counts 9.
        out.write("xref\n0 ${offsets.size + 1}\n0000000000 65535 f \n".toByteArray())
        offsets.forEach { out.write("%010d 00000 n \n".format(it).toByteArray()) }
        out.write("trailer\n<< /Size ${offsets.size + 1} /Root 1 0 R >>\nstartxref\n$xref\n%EOF\n".toByteArray())
        file.writeBytes(out.toByteArray())
        return file.absolutePath
    }

    private fun exportDir(activity: Activity) =
        File(activity.getExternalFilesDir(null) ?: activity.filesDir, "export").also { it.mkdirs() }

    /** The file [name] in the app's picture folder, made if missing. */
    fun getSaveFile(context: Context, name: String): File {
        val dir = File(context.getExternalFilesDir(null) ?: context.filesDir, "pictures")
        dir.mkdirs()
        return File(dir, name)
    }
}

/*
 * Reads files as bytes, decodes bytes into a Bitmap, and saves a Bitmap or any written stream into
 * a MediaStore collection, returning the new item's file path.
 */
package com.eyyun.util

import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Environment
import android.net.Uri
import android.provider.MediaStore
import java.io.File
import java.io.OutputStream

/** Pictures: files read as bytes, bytes decoded, and a result saved to the album. */
object BitmapUtils {
    fun getFileByPath(path: String?): File = File(path ?: "")

    fun readFileByBytes(path: String?): ByteArray = getFileByPath(path).readBytes()

    /**
     * Null when the bytes are not a decodable image.
     */
    fun bytes2Bitmap(bytes: ByteArray): Bitmap? = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)

    /** Writes [bitmap] as a JPEG into the album (Pictures) through MediaStore; its path, or null. */
    fun saveBitmap(bitmap: Bitmap?, context: Context): String? {
        bitmap ?: return null
        // The file name carries the current time in milliseconds; the JPEG quality is 95 of 100.
        return saveToAlbum(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "IMG_${System.currentTimeMillis()}.jpg",
            "image/jpeg", Environment.DIRECTORY_PICTURES) { bitmap.compress(Bitmap.CompressFormat.JPEG, 95, it) }
    }

    /** A new album entry of [collection] written by [write]; the path MediaStore gives it, or null. */
    internal fun saveToAlbum(context: Context, collection: Uri, name: String, mime: String, dir: String, write: (OutputStream) -> Unit): String? {
        val resolver = context.contentResolver
        // The item's name, type and folder are set at insert time; a null insert result returns
        // null before anything is written.
        val uri = resolver.insert(collection, ContentValues().apply {
            put(MediaStore.MediaColumns.DISPLAY_NAME, name)
            put(MediaStore.MediaColumns.MIME_TYPE, mime)
            put(MediaStore.MediaColumns.RELATIVE_PATH, dir)
        }) ?: return null
        // use closes the stream after write runs, even when write throws.
        resolver.openOutputStream(uri)!!.use(write)
        // Reads back the DATA column to get the file path that MediaStore chose; no row gives
        // null.
        return resolver.query(uri, arrayOf(MediaStore.MediaColumns.DATA), null, null, null)
            ?.use { if (it.moveToFirst()) it.getString(0) else null }
    }
}

/*
 * Delegates file reading to BitmapUtils, writes video bytes to a cache file, and copies a video
 * into MediaStore's video collection through BitmapUtils.saveToAlbum.
 */
package com.eyyun.util

import android.content.Context
import android.os.Environment
import android.provider.MediaStore
import com.core.app.MainApplication
import java.io.File

/** Files: read as bytes, a returned video written out, and a video saved to the album. */
object FileUtils {
    fun getFileByPath(path: String?): File = BitmapUtils.getFileByPath(path)

    fun readFileByBytes(path: String?): ByteArray = BitmapUtils.readFileByBytes(path)

    /** Writes the video's bytes to an MP4 file in the cache; null when that fails. */
    fun bytes2Video(bytes: ByteArray): File? = runCatching {
        // runCatching catches any failure, such as a full disk, and gives null.
        File(MainApplication.CONTEXT!!.cacheDir, "video_${System.currentTimeMillis()}.mp4").apply { writeBytes(bytes) }
    }.getOrNull()

    /** Copies the video at [path] into the album (Movies) through MediaStore; whether that worked. */
    fun saveVideoToAlbum(context: Context, path: String?): Boolean = runCatching {
        // A null path, a failed copy or a null album path all end as false.
        BitmapUtils.saveToAlbum(context, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "VID_${System.currentTimeMillis()}.mp4",
            "video/mp4", Environment.DIRECTORY_MOVIES) { out -> File(path!!).inputStream().use { it.copyTo(out) } } != null
    }.getOrDefault(false)
}

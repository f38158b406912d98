// Stand-in for Luban (top.zibin:Luban, not served): compresses a picture off the main thread and hands
// the smaller JPEG back on it. Pictures under ignoreBy KB are handed back as they are.
package top.zibin.luban

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Handler
import android.os.Looper
import java.io.File

interface OnCompressListener {
    fun onStart()
    fun onSuccess(file: File)
    fun onError(e: Throwable)
}

class Luban private constructor(private val context: Context) {
    private val paths = mutableListOf<String>()
    private var ignoreKb = 100
    private var listener: OnCompressListener? = null

    companion object {
        fun with(context: Context) = Luban(context)

        /** Halves the picture's sides until it is at most 1280 px, then writes it as JPEG at 60 % quality (shared with AdvancedLuban). */
        fun compress(context: Context, source: File, ignoreKb: Int): File {
            if (source.length() <= ignoreKb * 1024L) return source
            val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
            BitmapFactory.decodeFile(source.path, bounds)
            var sample = 1
            // Samples by halving until the longer side is at most 1280 px and ignores EXIF
            // rotation, unlike Luban, which works out its sample size from the aspect ratio and
            // rotates JPEGs upright.
            while (maxOf(bounds.outWidth, bounds.outHeight) / sample > 1280) sample *= 2
            val bitmap = BitmapFactory.decodeFile(source.path, BitmapFactory.Options().apply { inSampleSize = sample })
                ?: throw IllegalArgumentException("not a picture: ${source.path}")
            val target = File(context.cacheDir, "luban_${System.nanoTime()}.jpg")
            target.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 60, it) }
            return target
        }
    }

    fun load(path: String?) = apply { path?.let(paths::add) }
    fun load(file: File) = apply { paths.add(file.path) }
    fun ignoreBy(kb: Int) = apply { ignoreKb = kb }
    fun setCompressListener(listener: OnCompressListener) = apply { this.listener = listener }

    fun launch() {
        val main = Handler(Looper.getMainLooper())
        listener?.onStart()
        paths.forEach { path ->
            Thread {
                val result = runCatching { compress(context, File(path), ignoreKb) }
                main.post { result.fold({ listener?.onSuccess(it) }, { listener?.onError(it) }) }
            }.start()
        }
    }
}

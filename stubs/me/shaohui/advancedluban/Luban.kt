// Stand-in for AdvancedLuban (me.shaohui.advancedluban, not served): compresses one picture or a list off
// the main thread with the Luban stand-in's compression (top.zibin.luban) and calls back on the main thread.
package me.shaohui.advancedluban

import android.content.Context
import android.os.Handler
import android.os.Looper
import java.io.File

class Luban private constructor(private val context: Context, private val files: List<File>) {
    companion object {
        fun compress(context: Context, file: File) = Luban(context, listOf(file))

        fun compress(context: Context, files: List<File>) = Luban(context, files)
    }

    /** The compression level; every level compresses the same way here. */
    fun putGear(gear: Int) = this

    fun launch(listener: OnCompressListener) = run({ listener.onStart() }, { listener.onSuccess(it[0]) }, listener::onError)

    fun launch(listener: OnMultiCompressListener) = run({ listener.onStart() }, listener::onSuccess, listener::onError)

    private fun run(start: () -> Unit, success: (List<File>) -> Unit, error: (Throwable) -> Unit) {
        val main = Handler(Looper.getMainLooper())
        start()
        Thread {
            val result = runCatching { files.map { top.zibin.luban.Luban.compress(context, it, 0) } }
            main.post { result.fold(success, error) }
        }.start()
    }
}

/*
 * Posted to the UI thread when compression fails, it closes the loading dialog and shows the error
 * dialog.
 */
package com.bramerel.app.ui.effect

class CompressErrorTask(private val compressListener: CompressListener): Runnable {
    override fun run() {
        compressListener.activity.unLoading(false)
    }
}

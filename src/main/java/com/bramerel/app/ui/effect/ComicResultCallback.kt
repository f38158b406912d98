/*
 * Receives the outcome of the cartoon request and moves it to the UI thread. On success it closes
 * the loading dialog and hands the reply to loadFinish; on failure it closes the dialog with an
 * error.
 */
package com.bramerel.app.ui.effect

import com.torvefen.wweer.yutry.ResultCallback

class ComicResultCallback(private val compressListener: CompressListener): ResultCallback {
    override fun finish(data: String) {
        compressListener.activity.runOnUiThread {
            compressListener.activity.unLoading(true)
            compressListener.activity.loadFinish(data)
        }
    }

    override fun error() {
        compressListener.activity.runOnUiThread {
            compressListener.activity.unLoading(false)
        }
    }

}

/*
 * When invoked, handles content types 3, 7, 8, 9 and 10 by showing the activity's progress dialog
 * and compressing one image with Luban, reporting to a FullAdCompressListener; for any other type
 * it does nothing.
 */
package com.torvefen.wweer.ocrphoto

import com.lormetec.dialog.ImageProgressDialog
import top.zibin.luban.Luban

class FullAdLoadAction(val listener: FullAdClickListener): () -> Unit {
    override fun invoke() {
        when (listener.activity.contentType) {
            3,7,8,9,10 -> {
                // The dialog is created once and kept on the activity, so later runs reuse it.
                if (listener.activity.progressDialog == null) {
                    listener.activity.progressDialog = ImageProgressDialog(listener.activity)
                }
                listener.activity.progressDialog!!.showDialog(listener.activity.supportFragmentManager)
                // Only the first selected image is compressed
                Luban.with(listener.activity).load(listener.activity.photos!!.paths!![0])
                    .ignoreBy(100)
                    .setCompressListener(FullAdCompressListener(this))
                    .launch()
            }
        }
    }
}

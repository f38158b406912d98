package com.torvefen.wweer.activity

import com.torvefen.wweer.ookas.LegacyOcrAuthManager
import java.io.File
import top.zibin.luban.OnCompressListener

class CompressListener(private val activity: PhotoRestoreActivity) :
    OnCompressListener {
    override fun onStart() {
    }

    override fun onSuccess(file: File) {

        // The upload needs an access token, so a successful compression requests one.
        LegacyOcrAuthManager.initOcr(
            activity,
            null,
            OcrTokenListener(activity)
        )
    }

    // A picture that can't be compressed can't be restored either: the screen says so.
    override fun onError(e: Throwable) {
        activity.progressDialog?.dismiss()
        activity.showTip()
    }
}

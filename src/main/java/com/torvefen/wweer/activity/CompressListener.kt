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

    override fun onError(e: Throwable) {

    }
}

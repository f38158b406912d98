/*
 * Chains Luban's compression, an OCR token request and a view-model call, all reached through
 * action.listener.activity; a failure at any step dismisses the progress dialog.
 */
package com.torvefen.wweer.ocrphoto

import android.util.Base64
import com.torvefen.wweer.ookas.OcrAuthManager
import top.zibin.luban.OnCompressListener
import java.io.File

/**
 * Runs once Luban has compressed the first page: gets a token, then sends the page as Base64 to the
 * view model's recognition for contentType (3 wine, 7 vehicle certificate, 8 landmark, 9 car model,
 * 10 seal). Without a token, or when compression fails, the progress dialog is dismissed.
 */
class FullAdCompressListener(val action: FullAdLoadAction) : OnCompressListener {
    override fun onStart() {
    }

    override fun onSuccess(file: File) {
        val activity = action.listener.activity
        OcrAuthManager.initOcr(activity, null, 2, object : OcrAuthManager.TokenListener {
            override fun onResult(accessToken: String?) {
                if (accessToken.isNullOrEmpty()) {
                    activity.progressDialog?.dismiss()
                    return
                }
                val body = HashMap<String, String>()
                // The compressed file is sent, not the original page. NO_WRAP keeps the Base64 on
                // one line, and the form encoding escapes its + and / characters.
                body["image"] = Base64.encodeToString(file.readBytes(), Base64.NO_WRAP)
                val viewModel = activity.mViewModel
                // contentType picks the recognition; the same token and body go to each.
                when (activity.contentType) {
                    3 -> viewModel.redWine(accessToken, body)
                    7 -> viewModel.uploadVelraVio(accessToken, body)
                    8 -> viewModel.locationIdenty(accessToken, body)
                    9 -> viewModel.uploadCarInfo(accessToken, body)
                    10 -> viewModel.sealIdenty(accessToken, body)
                }
            }

            // A token failure ends like a missing token: the dialog goes and nothing is sent.
            override fun onError(mes: String?) {
                activity.progressDialog?.dismiss()
            }
        })
    }

    override fun onError(e: Throwable) {
        action.listener.activity.progressDialog?.dismiss()
    }
}

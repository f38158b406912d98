/*
 * Receives the OCR access token on the type 2 path and replaces the activity's result list. It
 * then sends one recognition request per photo path, each with its own OcrResultListener, and all
 * of them share this listener's counter.
 */
package com.torvefen.wweer.ocrphoto

import com.torvefen.wweer.ookas.OcrAuthManager
import com.photoscan.app.ocr.OcrService
import java.util.Collections
import kotlin.jvm.internal.Ref

class OcrTokenListener(val action: InterAdClickAction, val index: Ref.IntRef) :
    OcrAuthManager.TokenListener {
    override fun onResult(accessToken: String?) {
        // Each answer appends from the thread it comes on.
        action.listener.activity.identifyText =
            Collections.synchronizedList(ArrayList())
        // With no token, or on error, the dialog is dismissed and no request is sent.
        if (!accessToken.isNullOrEmpty()) {
            for (i in action.listener.activity.photos!!.paths!!.indices) {
                OcrService.recGeneralBasic(
                    action.listener.activity,
                    action.listener.activity.photos!!.paths!![i], OcrResultListener(this)
                )
            }
        } else {
            action.listener.activity.progressDialog?.dismiss()
        }
    }

    override fun onError(mes: String?) {
        action.listener.activity.progressDialog?.dismiss()
    }

}

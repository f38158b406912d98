/*
 * Hands an image file to the OCR SDK's general recognition and funnels both outcomes into one
 * nullable string for the caller.
 */
package com.photoscan.app.ocr

import android.content.Context
import com.baidu.ocr.sdk.OCR
import com.baidu.ocr.sdk.OnResultListener
import com.baidu.ocr.sdk.exception.OCRError
import com.baidu.ocr.sdk.model.GeneralBasicParams
import com.baidu.ocr.sdk.model.GeneralResult
import java.io.File

/** Text recognition through the OCR SDK, with the token that OcrAuthManager gave it. */
object OcrService {

    /**
     * Success and failure share this one callback, so the string alone does not say whether it is
     * JSON or an error message.
     */
    interface ServiceListener {
        fun onResult(s: String?)
    }

    /** Baidu's general_basic on the image at [filePath]: the listener gets its JSON, or the error's message. */
    fun recGeneralBasic(context: Context, filePath: String, listener: ServiceListener) {
        val param = GeneralBasicParams()
        param.imageFile = File(filePath)
        OCR.getInstance(context).recognizeGeneralBasic(param, object : OnResultListener<GeneralResult> {
            override fun onResult(result: GeneralResult) = listener.onResult(result.jsonRes)

            override fun onError(error: OCRError) = listener.onResult(error.message)
        })
    }
}

/*
 * Handles one OCR answer per image on the type 11 path. The JSON answer is parsed into a
 * SupScanBean, and all its words are joined into one WordsResultBean that is appended to the
 * activity's identifyText. Then, on the UI thread, the shared counter is advanced and progress is
 * updated. When the count reaches the number of photo paths, the dialog is closed and either the
 * text dialog or a toast is shown.
 */
package com.torvefen.wweer.ocrphoto

import com.dddfg.vvfgc.SupScanBean
import com.model.bean.WordsResultBean
import com.eyyun.util.ToastUtils
import com.google.gson.Gson
import com.photoscan.app.ocr.OcrService

class OcrAltResultListener(val token: OcrTokenListenerAlt) : OcrService.ServiceListener {

    override fun onResult(s: String?) {
        try {
            val bean = Gson().fromJson<SupScanBean>(s, SupScanBeanAltType().type)
            // An empty or missing words list, or an exception while parsing, still appends an
            // empty entry, so each answer adds one item.
            if (!bean.words_result.isNullOrEmpty()) {
                val stringBuffer = StringBuffer()
                for (i in bean.words_result!!.indices) {
                    stringBuffer.append(bean.words_result!![i].words)
                }
                token.action.listener.activity.identifyText!!.add(
                    WordsResultBean(stringBuffer.toString())
                )
            } else {
                token.action.listener.activity.identifyText!!.add(WordsResultBean(""))
            }
        } catch (e: Exception) {
            token.action.listener.activity.identifyText!!.add(WordsResultBean(""))

        }
        token.action.listener.activity.runOnUiThread {
            token.index.element = token.index.element + 1
            token.action.listener.activity.updateProgress(token.index.element)
            if (token.index.element == token.action.listener.activity.photos!!.paths!!.size) {
                token.action.listener.activity.progressDialog?.dismiss()
                if (token.action.listener.activity.identifyText != null && token.action.listener.activity.identifyText!!.size > 0) {
                    token.action.listener.activity.showIdentifyTextDialog(token.action.listener.activity.contentType)
                } else {
                    ToastUtils.showShort("无识别结果")
                }
            }
        }
    }
}

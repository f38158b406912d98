/*
 * Handles one OCR answer per image on the type 2 path. The answer string is parsed with Gson into
 * a SupScanBean, and its words are merged into a single WordsResultBean appended to the activity's
 * identifyText. An empty result or a parse failure appends an empty entry instead. Each answer
 * then advances the counter shared with its OcrTokenListener.
 */
package com.torvefen.wweer.ocrphoto

import com.dddfg.vvfgc.SupScanBean
import com.model.bean.WordsResultBean
import com.eyyun.util.ToastUtils
import com.google.gson.Gson
import com.photoscan.app.ocr.OcrService

class OcrResultListener(val token: OcrTokenListener) : OcrService.ServiceListener {

    override fun onResult(s: String?) {
        try {
            val bean = Gson().fromJson<SupScanBean>(s, SupScanBeanType().type)
            if (!bean.words_result.isNullOrEmpty()) {
                val stringBuffer = StringBuffer()
                for (i in bean.words_result!!.indices) {
                    // Words are joined with no separator, so "ab" and "cd" become "abcd".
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
        // Once every image has been answered, close the dialog and show the text
        token.action.listener.activity.runOnUiThread {
            // Counter updates run on the UI thread, one at a time. With three paths the counter
            // goes 1, 2, 3, and only the answer that brings it to 3 opens the result dialog.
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

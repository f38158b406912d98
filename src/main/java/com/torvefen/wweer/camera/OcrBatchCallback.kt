/*
 * Runs a batch of OCR recognitions once an access token arrives, with one request per cropped
 * image path. Each request is answered by its own OcrResultParser, which turns the JSON reply into
 * one text entry on the activity's words list. Every reply then posts a runnable to the UI thread
 * that raises the shared counter and updates progress. On the last reply that runnable closes the
 * loading dialog and shows the collected text.
 */
package com.torvefen.wweer.camera

import com.eyyun.util.ToastUtils as ToastUtil
import com.photoscan.app.ocr.OcrService
import com.torvefen.wweer.ookas.OcrAuthManager
import com.dddfg.vvfgc.SupScanBean
import com.dddfg.vvfgc.WordsResultBean
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlin.jvm.internal.Ref
import java.util.ArrayList
import java.util.Collections

/**
 * OCR 回调
 */
class OcrBatchCallback(
    val activity: PhotoScanActivity,
    val count: Ref.IntRef,
) : OcrAuthManager.TokenListener {
    override fun onResult(accessToken: String?) {
        // Reset before the batch. Each cropped path later appends exactly one entry, even when its
        // recognition fails, from the thread its answer comes on.
        activity.wordsList = Collections.synchronizedList(ArrayList())
        // A null or empty token ends the batch at once by closing the loading dialog, and no
        // recognition starts.
        if (!accessToken.isNullOrEmpty()) {
            for (i in 0 until activity.cropPhoto!!.paths!!.size) {
                // Entries are added in the order replies arrive, which need not match the path
                // order.
                OcrService.recGeneralBasic(activity, activity.cropPhoto!!.paths!![i] ,
                OcrResultParser(this))
            }
        } else {
            val loadingDialog = activity.loadingDialog
            if (loadingDialog != null) {
                loadingDialog.dismiss()
            }
        }
    }

    /**
     * A token failure closes the loading dialog and starts no recognition.
     */
    override fun onError(s: String?) {
        val loadingDialog = activity.loadingDialog
        if (loadingDialog != null) {
            loadingDialog.dismiss()
        }
    }

    class OcrResultParser(val batchCallback: OcrBatchCallback) : OcrService.ServiceListener {
        override fun onResult(textString: String?) {
            try {
                // A null or malformed reply fails here and lands in the catch, which still adds an
                // empty entry so there stays one entry per path.
                val bean = Gson().fromJson<SupScanBean>(textString, object : TypeToken<SupScanBean>() {}.type)
                val wordsResult = bean.words_result
                if (wordsResult != null && !wordsResult.isEmpty()) {
                    val sb = StringBuffer()
                    // Line texts are joined with no separator, so the words "ab" and "cd" become
                    // "abcd".
                    for (i in 0 until bean.words_result!!.size) {
                        sb.append(bean.words_result!![i].words)
                    }
                    batchCallback.activity.wordsList!!.add(WordsResultBean(sb.toString()))
                } else {
                    batchCallback.activity.wordsList!!.add(WordsResultBean(""))
                }
            } catch (e: Exception) {
                batchCallback.activity.wordsList!!.add(WordsResultBean(""))
            }
            // The counter is updated only inside this runnable on the UI thread, never from the
            // reply thread.
            batchCallback.activity.runOnUiThread(ResultPostRunnable(this))
        }

        class ResultPostRunnable(
            val resultParser: OcrResultParser,
        ) : Runnable {
            override fun run() {
                // count is only ever incremented, so it must start at zero for the final check to
                // match; with 3 paths, the third reply moves it to 3 and finishes the batch.
                resultParser.batchCallback.count.element+=1
                val progress: Int = resultParser.batchCallback.count.element
                resultParser.batchCallback.activity.updateProgress(progress)
                // 全部图片识别完成后关闭加载框并展示结果
                if (resultParser.batchCallback.count.element == resultParser.batchCallback.activity.cropPhoto!!.paths!!.size) {
                    val loadingDialog = resultParser.batchCallback.activity.loadingDialog
                    if (loadingDialog != null) {
                        loadingDialog.dismiss()
                    }
                    if (resultParser.batchCallback.activity.wordsList != null && resultParser.batchCallback.activity.wordsList!!.size > 0) {
                        resultParser.batchCallback.activity.showResult(resultParser.batchCallback.activity.wordsList)
                    } else {
                        // Reached only when the list is empty once every reply has been counted.
                        ToastUtil.show("无识别结果")
                    }
                }
            }
        }

    }
}

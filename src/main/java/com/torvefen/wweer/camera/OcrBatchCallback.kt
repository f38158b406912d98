package com.torvefen.wweer.camera

import app.ocr.common.api.AccessTokenManager
import app.ocr.common.api.DocumentListFragment
import app.util.common.ToastUtil
import com.dddfg.vvfgc.SupScanBean
import com.dddfg.vvfgc.WordsResultBean
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlin.jvm.internal.Ref
import java.lang.reflect.Type
import java.util.ArrayList

/**
 * OCR 回调
 */
class OcrBatchCallback(
    val pickerSaveTask: PickerSaveTask,
    val count: Ref.IntRef,
) : AccessTokenManager.ResultCallback {
    override fun onSuccess(accessToken: String?) {
        // Reset before the batch. Each cropped path later appends exactly one entry, even when its
        // recognition fails.
        PPPTL.setWordsList(pickerSaveTask.outer.outer, ArrayList())
        if (!accessToken.isNullOrEmpty()) {
            // One recognize call per cropped path. Completion is detected by counting callbacks
            // against this same path count.
            for (i in 0 until PPPTL.getCropPhotoStatic(pickerSaveTask.outer.outer)!!.getPathList()!!.size) {
                DocumentListFragment.recognize(pickerSaveTask.outer.outer, PPPTL.getCropPhotoStatic(pickerSaveTask.outer.outer)!!.getPathList()!![i] ,
                OcrResultParser(this))
            }
        } else {
            val loadingDialog = PPPTL.getLoadingDialog(pickerSaveTask.outer.outer)
            if (loadingDialog != null) {
                loadingDialog.dismiss()
            }
        }
    }

    /**
     * When the token request fails, only the dialog is closed; no result or toast is shown.
     */
    override fun onError(s: String?) {
        val loadingDialog = PPPTL.getLoadingDialog(pickerSaveTask.outer.outer)
        if (loadingDialog != null) {
            loadingDialog.dismiss()
        }
    }

    class OcrResultParser(val batchCallback: OcrBatchCallback) : DocumentListFragment.TextResultListener {
        override fun onSuccess(textString: String?) {
            // A null or malformed response throws inside this block and ends in the catch, which
            // adds an empty entry.
            try {
                val scanBeanType: TypeToken<SupScanBean> = object : TypeToken<SupScanBean>() {}
                val t_result: Type = scanBeanType.getType()
                val mSupScanBean: SupScanBean = Gson().fromJson<SupScanBean>(textString, t_result)
                val wordsResult = mSupScanBean.words_result
                if (wordsResult != null && !wordsResult.isEmpty()) {
                    val sb = StringBuffer()
                    // Word lines are joined with no separator, e.g. "ab" and "cd" give "abcd".
                    for (i in 0 until mSupScanBean.words_result!!.size) {
                        sb.append(mSupScanBean.words_result!![i].words)
                    }
                    val list: MutableList<WordsResultBean> = PPPTL.getWordsList(batchCallback.pickerSaveTask.outer.outer)!!
                    list.add(WordsResultBean(sb.toString()))
                } else {
                    val list: MutableList<WordsResultBean> = PPPTL.getWordsList(batchCallback.pickerSaveTask.outer.outer)!!
                    list.add(WordsResultBean(""))
                }
            } catch (e: Exception) {
                val list: MutableList<WordsResultBean> = PPPTL.getWordsList(batchCallback.pickerSaveTask.outer.outer)!!
                list.add(WordsResultBean(""))
            }
            // The counter is advanced on the UI thread, so callbacks that arrive together do not
            // race on count.
            batchCallback.pickerSaveTask.outer.outer.runOnUiThread(ResultPostRunnable(this))
        }

        class ResultPostRunnable(
            val resultParser: OcrResultParser,
        ) : Runnable {
            override fun run() {
                // Count must start at zero for the check below to match the image count, e.g. with
                // 3 paths the dialog closes on the third run.
                resultParser.batchCallback.count.element+=1
                val progress: Int = resultParser.batchCallback.count.element
                PPPTL.updateProgress(resultParser.batchCallback.pickerSaveTask.outer.outer, progress)
                // 全部图片识别完成后关闭加载框并展示结果
                if (resultParser.batchCallback.count.element == PPPTL.getCropPhotoStatic(resultParser.batchCallback.pickerSaveTask.outer.outer)!!.getPathList()!!.size) {
                    val loadingDialog = PPPTL.getLoadingDialog(resultParser.batchCallback.pickerSaveTask.outer.outer)
                    if (loadingDialog != null) {
                        loadingDialog.dismiss()
                    }
                    if (PPPTL.getWordsList(resultParser.batchCallback.pickerSaveTask.outer.outer) != null && PPPTL.getWordsList(resultParser.batchCallback.pickerSaveTask.outer.outer)!!.size > 0) {
                        PPPTL.showResult(resultParser.batchCallback.pickerSaveTask.outer.outer, PPPTL.getResult(resultParser.batchCallback.pickerSaveTask.outer.outer))
                    } else {
                        ToastUtil.show("无识别结果")
                    }
                }
            }
        }

    }
}

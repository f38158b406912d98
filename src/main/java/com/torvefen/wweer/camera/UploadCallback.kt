/*
 * Starts one recognition per cropped image path once the token request succeeds, after giving the
 * owner a fresh words list; an error or an empty token only closes the loading dialog.
 */
package com.torvefen.wweer.camera

import app.ocr.common.api.AccessTokenManager
import app.ocr.common.api.DocumentListFragment
import kotlin.jvm.internal.Ref
import java.util.ArrayList

class UploadCallback(
    val pickerSaveTask: PickerSaveTask,
    val count: Ref.IntRef,
) : AccessTokenManager.ResultCallback {
    override fun onError(s: String?) {
        val loadingDialog = PPPTL.getLoadingDialog(pickerSaveTask.outer.outer)
        if (loadingDialog != null) {
            loadingDialog.dismiss()
        }
    }

    override fun onSuccess(s: String?) {
        // The list is replaced before any request starts, so this batch's replies fill an empty
        // list.
        PPPTL.setWordsList(pickerSaveTask.outer.outer, ArrayList())
        if (!s.isNullOrEmpty()) {
            for (i in 0 until PPPTL.getCropPhotoStatic(pickerSaveTask.outer.outer)!!.getPathList()!!.size)
                // Each path gets its own UploadResultListener that refers back to this callback.
                DocumentListFragment.recognize(pickerSaveTask.outer.outer, PPPTL.getCropPhotoStatic(pickerSaveTask.outer.outer)!!.getPathList()!![i], UploadResultListener(this))
        } else {
            val loadingDialog = PPPTL.getLoadingDialog(pickerSaveTask.outer.outer)
            if (loadingDialog != null) {
                loadingDialog.dismiss()
            }
        }
    }
}

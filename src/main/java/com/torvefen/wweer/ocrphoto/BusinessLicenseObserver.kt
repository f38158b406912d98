/*
 * Turns the view model's licence result into the next screen or a toast for PhotoPreviewActivity.
 */
package com.torvefen.wweer.ocrphoto

import android.content.Intent
import androidx.lifecycle.Observer
import com.eyyun.util.ToastUtils
import com.ocrapi.model.BusinessLicenseResponse
import com.torvefen.wweer.camera.ResultActivity

/**
 * The preview's observer of the business-licence result: opens ResultActivity (typeResult 1) with the
 * licence's fields on request 777, or tells "无识别结果"; the progress dialog is dismissed either way.
 */
class BusinessLicenseObserver(private val activity: PhotoPreviewActivity) : Observer<BusinessLicenseResponse?> {
    override fun onChanged(value: BusinessLicenseResponse?) {
        // A null answer and an answer without fields both count as no result.
        if (value?.words_result != null) {
            // ResultsResponse is Serializable, which lets all the fields travel as one intent
            // extra.
            activity.startActivityForResult(Intent(activity, ResultActivity::class.java).putExtra("typeResult", 1).putExtra("businessLicenseResult", value.words_result), 777)
        } else {
            ToastUtils.showShort("无识别结果")
        }
        activity.progressDialog?.dismiss()
    }
}

package com.torvefen.wweer.activity

import android.util.Base64
import androidx.lifecycle.Observer
import app.ocr.auth.FileSaver
import com.app.bean.FileItem
import com.google.gson.Gson
import com.ocrapi.model.StretchResult

/**
 * The restore's answer: the picture it carries is saved, kept as a new record (photoDaoBean, which
 * the rename updates) and shown; an answer without a picture ends in the screen's failure tip.
 */
class StretchResultObserver(private val activity: PhotoRestoreActivity) : Observer<StretchResult>{
    override fun onChanged(it: StretchResult) {
        activity.progressDialog?.dismiss()
        if (it.image.isNullOrEmpty()) {
            activity.showTip()
            return
        }
        val file = FileSaver.getSaveFile(activity, "restore_${System.currentTimeMillis()}.jpg")
        file.writeBytes(Base64.decode(it.image, Base64.NO_WRAP))
        activity.photoDaoBean = FileItem().apply {
            title = activity.photos!!.title
            creatTime = System.currentTimeMillis()
            images = Gson().toJson(listOf(file.absolutePath))
        }
        activity.mViewModel.insertFile("save_tensile_insert", activity.photoDaoBean!!)
        activity.toComplate(file.absolutePath)
    }

}

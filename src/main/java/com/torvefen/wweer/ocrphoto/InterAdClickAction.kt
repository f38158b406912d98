/*
 * When invoked, acts on the activity's content type. Types 0, 1 and 4 return the photos to the
 * caller and close the activity. Types 2 and 11 show a progress dialog and start OCR, using
 * OcrTokenListener for 2 and OcrTokenListenerAlt for 11. A counter starting at zero is handed to
 * that token listener so the result callbacks can track progress. Other types do nothing.
 */
package com.torvefen.wweer.ocrphoto

import android.content.Intent
import android.os.Parcelable
import com.torvefen.wweer.ookas.OcrAuthManager
import com.lormetec.dialog.ImageProgressDialog
import kotlin.jvm.internal.Ref

class InterAdClickAction(val listener: InterAdClickListener):()->Unit{
    override fun invoke() {
        when(listener.activity.contentType){
            0,1,4->{
                val intent = Intent()
                // When marketPhotos is set, it is sent instead of photos under the same "photos"
                // extra.
                if (listener.activity.marketPhotos != null) {
                    intent.putExtra("photos", listener.activity.marketPhotos as Parcelable)
                } else {
                    intent.putExtra("photos", listener.activity.photos)
                }
                // The result code tells the caller the mode: 1009 when editing, 999 otherwise.
                if (listener.activity.isEdit) {
                    listener.activity.setResult(1009, intent)
                } else {
                    listener.activity.setResult(999, intent)
                }
                listener.activity.finish()
            }
            2->{
                if (listener.activity.progressDialog == null) {
                    listener.activity.progressDialog = ImageProgressDialog(listener.activity)

                }
                listener.activity.progressDialog!!.showDialog(listener.activity.supportFragmentManager)
                // Number of images recognized so far, shared by all result callbacks
                val index = Ref.IntRef()
                // Progress is set to zero before OCR starts, so the dialog begins at zero rather
                // than at a previous run's count.
                index.element = 0
                listener.activity.updateProgress(index.element)
                OcrAuthManager.initOcr(
                    listener.activity,
                    null,
                    2,
                    OcrTokenListener(this,index)
                )
            }
            11->{
                if (listener.activity.progressDialog == null) {
                    listener.activity.progressDialog = ImageProgressDialog(listener.activity)

                }
                listener.activity.progressDialog!!.showDialog(listener.activity.supportFragmentManager)
                // The counter is set up the same way as for type 2; only the token listener
                // differs.
                val index = Ref.IntRef()
                index.element = 0
                listener.activity.updateProgress(index.element)
                OcrAuthManager.initOcr(
                    listener.activity,
                    null,
                    2,
                    OcrTokenListenerAlt(this,index)
                )
            }
        }
    }
}

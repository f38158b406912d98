/*
 * Acts on the text confirmed in the watermark dialog, working from the activity's cropPhoto. With
 * empty text it clears pendingPhoto and passes cropPhoto's paths to updatePreview. The exception
 * is contentType 1 with certain card types, which first gets a copied resultPhoto whose images
 * load into two views. With text it copies cropPhoto into pendingPhoto, shows the activity's
 * loading dialog at progress 0 and starts PhotoLoadTask on a new thread.
 */
package com.torvefen.wweer.camera

import android.widget.ImageView
import app.export.dialog.LoadingDialog2
import com.bumptech.glide.Glide
import com.cq.scan.smsm.R
import com.dddsx.xcdfe.Photo
import kotlin.concurrent.thread
import kotlin.jvm.internal.Ref.IntRef

class PhotoLoadScope(
    val confirm: WatermarkConfirm,
    val content: String
) : () -> Unit {
    val activity get() = confirm.shower.action.activity

    override fun invoke() {
        refreshPhotos()
    }

    /**
     * cropPhoto and its paths must be non-null, or the !! operators throw; an empty content string
     * means no watermark text was entered.
     */
    fun refreshPhotos() {
        if (content.isEmpty()) {
            activity.pendingPhoto = null
            // Only contentType 1 with a cardType containing one of the three names gets a separate
            // resultPhoto, and cardType must then be non-null.
            if (activity.contentType == 1) {
                if (activity.cardType!!.contains("身份证") ||
                    activity.cardType!!.contains("户口本(双拼)") ||
                    activity.cardType!!.contains("卡证(双拼)")
                ) {
                    // The copy is a new list, so changing resultPhoto's list leaves
                    // cropPhoto's untouched.
                    val photos = ArrayList<String>()
                    photos.addAll(activity.cropPhoto!!.paths!!)
                    activity.resultPhoto = Photo(
                        photos,
                        activity.cropPhoto!!.type,
                        activity.cropPhoto!!.title,
                        activity.cardType ?: "",
                        0,
                        activity.cropPhoto!!.creatTime
                    )
                    // Index 0 loads into iv_one and every later index into iv_two, so with three
                    // paths both the second and third load into iv_two.
                    for (i in activity.resultPhoto!!.paths!!.indices) {
                        if (i == 0) {
                            Glide.with(activity).load(activity.resultPhoto!!.paths!![i])
                                .into(activity.findViewById<ImageView>(R.id.iv_one))
                        } else {
                            Glide.with(activity).load(activity.resultPhoto!!.paths!![i])
                                .into(activity.findViewById<ImageView>(R.id.iv_two))
                        }
                    }
                    activity.updatePreview(activity.resultPhoto!!.paths)
                } else {
                    activity.updatePreview(activity.cropPhoto!!.paths)
                }
            } else {
                activity.updatePreview(activity.cropPhoto!!.paths)
            }
        } else {
            // This is a separate list, as above, so pendingPhoto does not share cropPhoto's
            // list.
            var srcPhotos = ArrayList<String>()
            srcPhotos.addAll(activity.cropPhoto!!.paths!!)

            activity.pendingPhoto = Photo(
                srcPhotos,
                activity.cropPhoto!!.type,
                activity.cropPhoto!!.title,
                activity.cardType ?: "",
                0,
                activity.cropPhoto!!.creatTime
            )

            activity.pendingPhoto?.let {
                // counter shared with the background task
                val index = IntRef()
                index.element = 0
                // The dialog is created once and kept on the activity, so repeated confirmations
                // reuse the same instance.
                if (activity.loadingDialog == null) {
                    activity.loadingDialog = LoadingDialog2(activity)
                }
                activity.loadingDialog!!.show(activity.supportFragmentManager)
                activity.updateProgress(index.element)
                // The task receives the photo, the shared counter and this scope; the counter
                // starts at 0, matching the progress just reported.
                thread(block = PhotoLoadTask(it, index, this))
            }
        }
    }
}

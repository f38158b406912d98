/*
 * Compresses each path of a photo with Luban, decodes the result, corrects its EXIF rotation and
 * hands the bitmap to the scope's activity to display. For two-sided card content, it also loads
 * the pending photo's images into the two preview views and rebuilds pendingPhoto. All the
 * asynchronous callbacks share one IntRef counter. On the UI thread, each callback reports
 * progress, and the callback that brings the count to the path count dismisses the loading dialog
 * and refreshes the preview.
 */
package com.torvefen.wweer.camera

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.cq.scan.smsm.R
import com.dddsx.xcdfe.Photo
import top.zibin.luban.OnCompressListener
import top.zibin.luban.Luban
import java.io.File
import kotlin.jvm.internal.Ref
import app.login.session.getExifRotation
import app.login.session.rotateBitmap

/**
 * index is shared with the caller, and the final step runs only when it equals paths.size exactly,
 * so it must start below that count.
 */
class PhotoLoadTask(
    private val photo: Photo,
    private val index: Ref.IntRef,
    private val scope: PhotoLoadScope,
) : () -> Unit {

    override fun invoke() {
        compressAll()
    }

    fun compressAll() {
        for (i in photo.paths!!.indices) {
            // Each iteration starts its own compression without waiting for the previous one, and
            // each listener keeps its own i. Files under 100 KB are left uncompressed by ignoreBy.
            Luban.with(scope.activity).load(photo.paths!![i]).ignoreBy(100)
                .setCompressListener(object : OnCompressListener {
                    override fun onStart() {
                    }

                    override fun onSuccess(file: File) {
                        val activity = scope.activity
                        val options = BitmapFactory.Options()

                        val filePath = file.absolutePath
                        var bitmap: Bitmap?
                        // 旋转图像
                        val rotationAngle: Int = getExifRotation(filePath)
                        // An angle of 90 decodes the file and then passes it to rotateBitmap with
                        // 90; an angle of 0 keeps the decoded bitmap as is.
                        if (rotationAngle != 0) {
                            bitmap = BitmapFactory.decodeFile(file.absolutePath, options)
                            bitmap = rotateBitmap(bitmap, rotationAngle)
                        } else {
                            bitmap = BitmapFactory.decodeFile(file.absolutePath, options)
                        }
                        // A null decode skips display for that path; it still counts below.
                        if (bitmap != null) {
                            activity.showBitmap(bitmap, scope.content, i)
                            val isTwoSidedCard =
                                activity.contentType == 1 && (activity.cardType!!.contains("身份证")
                                    || activity.cardType!!.contains("户口本(双拼)")
                                    || activity.cardType!!.contains("卡证(双拼)"))
                            if (isTwoSidedCard) {
                                // Index 0 fills iv_one and every other index fills iv_two, so with
                                // three paths, indices 1 and 2 both load into iv_two.
                                if (i == 0) {
                                    // Loads the pending photo's own path at i, not the compressed
                                    // file.
                                    Glide.with(activity).load(activity.pendingPhoto!!.paths!![i])
                                        .into(activity.findViewById<ImageView>(R.id.iv_one))
                                } else {
                                    Glide.with(activity).load(activity.pendingPhoto!!.paths!![i])
                                        .into(activity.findViewById<ImageView>(R.id.iv_two))
                                }
                                val photos = java.util.ArrayList<String>()
                                photos.addAll(activity.pendingPhoto!!.paths!!)
                                // Replaces pendingPhoto with a copy of its path list, using an empty card
                                // type when cardType is null.
                                activity.pendingPhoto =
                                    Photo(
                                        photos,
                                        activity.pendingPhoto!!.type,
                                        activity.pendingPhoto!!.title,
                                        activity.cardType ?: "",
                                        0,
                                        activity.pendingPhoto!!.creatTime
                                    )
                                // This checks the highest index rather than the count, so it can
                                // fire before other paths finish, and the preview is then
                                // refreshed again below.
                                if (i == photo.paths!!.size - 1) {
                                    activity.runOnUiThread {
                                        activity.updatePreview(activity.pendingPhoto!!.paths)

                                    }
                                }
                            }
                        }
                        // Counts finished paths for the progress; with three finished,
                        // updateProgress(3).
                        index.element++
                        activity.runOnUiThread {
                            activity.updateProgress(index.element)
                            // The last step waits for every path, whichever finishes last.
                            if (index.element == photo.paths!!.size) {
                                activity.loadingDialog?.dismiss()
                                activity.updatePreview(activity.pendingPhoto!!.paths)

                            }
                        }
                    }

                    // A failed compression goes on with the page as it is, so it is still
                    // marked and counted.
                    override fun onError(e: Throwable) {
                        // Retries the success path with the uncompressed source file.
                        onSuccess(File(photo.paths!![i]))
                    }
                }).launch()
        }
    }
}

package com.torvefen.wweer.camera

import android.graphics.BitmapFactory
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.bumptech.glide.Glide
import kotlinx.android.synthetic.main.activity_photo_scan.*
import app.login.session.getExifRotation
import app.login.session.rotateBitmap
import app.login.session.rotateBitmapAndRecycle
import app.login.session.saveBitmapToJpeg
import app.login.session.loadInterstitialAd
import app.ocr.auth.FileSaver
import app.permission.helper.PermissionHelper.PermissionCallback

/**
 * The page lists of cropPhoto, resultPhoto and secondPhoto are all indexed by the pager's current
 * position.
 */
class PhotoScanActivity : AppCompatActivity() {

    // Removes the current page from every photo list and refreshes the counter and previews
    private class DeleteClickListener(
            private val activity: PhotoScanActivity) : View.OnClickListener {

        override fun onClick(v: View?) {
            // currentItem is read inside the callback, so every removal uses the position shown
            // when the callback runs.
            activity.loadInterstitialAd {
                val cropPhoto = activity.cropPhoto
                // cropPhoto decides whether a page is deleted. The other two lists lose the same
                // index only when they are long enough to have it, so they may be shorter.
                if (cropPhoto != null && cropPhoto.pages!!.size > activity.imgs_viewpager.currentItem) {
                    cropPhoto.pages!!.removeAt(activity.imgs_viewpager.currentItem)

                    val resultPhoto = activity.resultPhoto
                    if (resultPhoto != null && resultPhoto.pages!!.size > activity.imgs_viewpager.currentItem) {
                        resultPhoto.pages!!.removeAt(activity.imgs_viewpager.currentItem)
                    }

                    val secondPhoto = activity.secondPhoto
                    if (secondPhoto != null && secondPhoto.pages!!.size > activity.imgs_viewpager.currentItem) {
                        secondPhoto.pages!!.removeAt(activity.imgs_viewpager.currentItem)
                    }

                    activity.adapter.notifyDataSetChanged()

                    // With no pages left there is nothing to show, so the screen closes.
                    if (cropPhoto.pages!!.size == 0) {
                        activity.tv_photo_number.text = "0/0"
                        activity.finish()
                    } else {
                        // Position 0 is shown as 1. With three pages left and the pager at 0, the
                        // counter reads "1/3".
                        activity.tv_photo_number.text = "${
                            if (activity.imgs_viewpager.currentItem == 0) 1 else activity.imgs_viewpager.currentItem
                        }/${cropPhoto.pages!!.size}"

                        // Only two preview views exist. Page 0 goes to iv_one and each later page
                        // overwrites iv_two, so iv_two ends up showing the last page.
                        for (i in 0 until activity.cropPhoto!!.pages!!.size) {
                            if (i == 0) {
                                Glide.with(activity)
                                        .load(activity.cropPhoto!!.pages!![i])
                                        .into(activity.iv_one)
                            } else {
                                Glide.with(activity)
                                        .load(activity.cropPhoto!!.pages!![i])
                                        .into(activity.iv_two)
                            }
                        }
                    }

                }
            }
        }
    }

    // Rotates the current result page by -90 degrees, saves it and reloads the whole pager
    private  class  RotateAndNotifyCallback(val photoScanActivity: PhotoScanActivity):PermissionCallback{
        override fun perform() {
            photoScanActivity.loadInterstitialAd{
                if (null != photoScanActivity.resultPhoto) {
                    if (photoScanActivity.resultPhoto!!.pages!!.size > 0) {
                        val options = BitmapFactory.Options()

                        var bitmap = BitmapFactory.decodeFile(
                                photoScanActivity.resultPhoto!!.pages!!.get(photoScanActivity.imgs_viewpager.currentItem),
                                options
                        )

                        // BitmapFactory ignores the EXIF orientation tag, so the stored rotation
                        // is applied first and the -90 turn is relative to how the page appears.
                        val rotate = getExifRotation(photoScanActivity.resultPhoto!!.pages!!.get(photoScanActivity.imgs_viewpager.currentItem))

                        if (rotate != 0) {
                            bitmap = rotateBitmap(bitmap, rotate)
                        }



                        // decodeFile returns null when the file cannot be decoded, and the page is
                        // then left unchanged.
                        if (null != bitmap) {
                            val newbitmap = rotateBitmapAndRecycle(
                                    -90,
                                    bitmap
                            )

                            if (null != newbitmap) {
                                val outputFile = FileSaver.createOutputFile(
                                        photoScanActivity,
                                        System.currentTimeMillis().toString() + ".png"
                                )

                                // The page path is replaced only after a successful save;
                                // otherwise the old file stays in the list.
                                if (saveBitmapToJpeg(newbitmap!!, outputFile)) {
                                    newbitmap!!.recycle()

                                    photoScanActivity.resultPhoto!!.pages!!
                                            .set(photoScanActivity.imgs_viewpager.currentItem, outputFile.absolutePath)

                                    // Every page is rebound here, while the cropped-page rotation
                                    // refreshes just the current item.
                                    photoScanActivity.adapter!!
                                            .notifyDataSetChanged()
                                }
                            }
                        }

                    }
                }

            }
        }

    }


    // Rotates the current cropped page by -90 degrees, saves it and refreshes that page
    private  class RotateCallback(val photoScanActivity: PhotoScanActivity):PermissionCallback{
        override fun perform() {
            photoScanActivity.loadInterstitialAd {
                if (null != photoScanActivity.cropPhoto) {
                    if (photoScanActivity.cropPhoto!!.pages!!.size > 0) {
                        val options = BitmapFactory.Options()

                        var bitmap = BitmapFactory.decodeFile(
                                photoScanActivity.cropPhoto!!.pages!!.get(photoScanActivity.imgs_viewpager.currentItem),
                                options
                        )

                        val rotate = getExifRotation(photoScanActivity.cropPhoto!!.pages!!.get(photoScanActivity.imgs_viewpager.currentItem))

                        if (rotate != 0) {
                            bitmap = rotateBitmap(bitmap, rotate)
                        }


                        if (null != bitmap) {
                            val newbitmap = rotateBitmapAndRecycle(
                                    -90,
                                    bitmap
                            )

                            if (null != newbitmap) {
                                val outputFile = FileSaver.createOutputFile(
                                        photoScanActivity,
                                        System.currentTimeMillis().toString() + ".png"
                                )

                                if (saveBitmapToJpeg(newbitmap!!, outputFile)) {
                                    newbitmap!!.recycle()

                                    photoScanActivity.cropPhoto!!.pages!!
                                            .set(photoScanActivity.imgs_viewpager.currentItem, outputFile.absolutePath)

                                    photoScanActivity.adapter!!
                                            .notifyItemChanged(photoScanActivity.imgs_viewpager.currentItem)
                                }
                            }
                        }
                    }
                }

            }
        }

    }

}

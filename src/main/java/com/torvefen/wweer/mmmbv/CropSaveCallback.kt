/*
 * Crops the picture shown in the crop view to the overlay's frame and saves it to a new file. Then
 * it points the current pager page's image path at that file and refreshes that page. All of this
 * runs in the block handed to loadInterstitialAd. The current ViewPager2 item index picks the slot
 * to overwrite in both cropPhoto's and, when present, pendingPhoto's path lists. The crop frame is
 * hidden once the save attempt ends.
 */
package com.torvefen.wweer.mmmbv

import android.graphics.Bitmap
import androidx.viewpager2.widget.ViewPager2
import app.login.session.loadInterstitialAd
import app.login.session.saveBitmapToJpeg
import app.ocr.auth.FileSaver
import app.util.network.ClickHelper
import com.baidu.ocr.ui.crop.CropView
import com.baidu.ocr.ui.crop.FrameOverlayView
import com.cq.scan.smsm.R
import com.torvefen.wweer.camera.PhotoScanActivity

class CropSaveCallback(
    private val activity: PhotoScanActivity
) : ClickHelper.OnClickAction {

    override fun perform() {
        activity.loadInterstitialAd {
            // 获取剪切后的图片
            val cropRect = activity.findViewById<FrameOverlayView>(R.id.overlay_view).frameRect
            // The overlay's frame rectangle is read first, so the crop uses the area the user
            // framed on screen.
            val bitmap: Bitmap = activity.findViewById<CropView>(R.id.crop_view).crop(cropRect)
            bitmap?.let { bitmap ->
                val saveFile = FileSaver.getSaveFile(
                    activity, "${System.currentTimeMillis()}.png"
                )
                if (saveBitmapToJpeg(bitmap, saveFile)) {
                    // Recycling is done only after a successful save; the bitmap is not used again
                    // below.
                    bitmap.recycle()
                    // 保存路径
                    if (activity.pendingPhoto != null) {
                        val photoPath =
                            activity.pendingPhoto!!.paths!!
                        // The page index is the slot number, e.g. while page 2 is shown, paths[2]
                        // gets the new file's absolute path; the list must already have that many
                        // entries.
                        photoPath[activity.findViewById<ViewPager2>(R.id.imgs_viewpager).currentItem] =
                            saveFile.absolutePath
                    }
                    // Both cropPhoto and its paths must be non-null here, or the !! throws
                    // NullPointerException.
                    val photoPath =
                        activity.cropPhoto!!.paths!!
                    photoPath[activity.findViewById<ViewPager2>(R.id.imgs_viewpager).currentItem] =
                        saveFile.absolutePath
                    // 通知刷新
                    activity.adapter.notifyItemChanged(
                        activity.findViewById<ViewPager2>(R.id.imgs_viewpager).currentItem
                    )
                }
                // The crop frame closes whether or not the save succeeded.
                activity.showCrop(false)
            }
        }
    }
}

package com.torvefen.wweer.camera

import android.content.Intent
import android.view.View
import android.widget.ImageView
import androidx.viewpager2.widget.ViewPager2
import app.base.util.PermissionHelper
import app.base.util.SpUtils
import app.common.ads.loadInterstitialAd
import app.export.dialog.LoadingDialog2
import app.export.dialog.PhotoPreviewFragment
import app.export.dialog.RetakeDialog
import app.login.session.AccessTokenManager
import com.bumptech.glide.Glide
import com.cq.scan.smsm.R
import com.google.gson.Gson

class PhotoScanActivity {
    private inner class PageActionHandler(private val sourceType: Int) : PhotoPreviewFragment.PageActionListener {
        override fun onPageAction(action: Int) {
            when (action) {
                0 -> showExitDialog()
                1 -> {
                    // Without a cropped photo this action does nothing, and no loading dialog is
                    // shown.
                    if (cropPhoto == null) return
                    // The loading dialog is created on first use and reused on later taps.
                    if (loadingDialog == null) {
                        loadingDialog = LoadingDialog2(this@PhotoScanActivity)
                    }
                    loadingDialog!!.show(supportFragmentManager)
                    // Once the selection is done, nothing is saved: the photos go back to the
                    // caller with result code 1009. The selected set takes priority over the
                    // cropped photo.
                    if (isSelectionDone) {
                        loadingDialog?.dismiss()
                        SpUtils.put("isrefresh", true)
                        val intent = Intent()
                        if (selectedPhotos != null) {
                            intent.putExtra("photos", selectedPhotos)
                        } else {
                            intent.putExtra("photos", cropPhoto)
                        }
                        setResult(1009, intent)
                        finish()
                    } else {
                        progress = 0
                        val obj = AccessTokenManager()
                        val time2 = System.currentTimeMillis()
                        obj.setSaving(false)
                        obj.setRecordId(cropPhoto!!.photoId)
                        obj.setTimestamp(time2)
                        obj.setStatus(0)
                        obj.setCardType(contentType)
                        obj.setCardTypeName(cardType ?: "")
                        val imageUrls = ArrayList<String>()
                        var progressCount = 0
                        val count = cropPhoto!!.pathList.size
                        // Progress ends equal to the number of paths, e.g. three pages leave
                        // progress at 3.
                        for (i2 in 0 until count) {
                            imageUrls.add(cropPhoto!!.pathList[i2])
                            progressCount++
                            progress = progressCount
                        }
                        // The paths are stored as one JSON array string, e.g. ["a.jpg","b.jpg"].
                        val photoJson = Gson().toJson(imageUrls)
                        obj.setImagesJson(photoJson)
                        viewModel.sealResult(obj, "save_insert")
                        viewModel.resultText.photoDaoBeans(this@PhotoScanActivity, SaveInsertListener(this))
                    }
                }
                3, 7, 8, 9, 10 -> {
                    // 3 向前翻一页，其余向后翻一页
                    findViewById<ViewPager2>(R.id.imgs_viewpager).let {
                        it.currentItem += if (action == 3) -1 else 1
                    }
                }
            }
        }
    }
    private inner class RetakeDialogLambda : RetakeDialog.OnConfirmListener {
        override fun onConfirm() {
            if (cropPhoto != null) {
                // The current page is recorded only when a cropped photo exists, before the camera
                // opens for request 600.
                currentPage = findViewById<ViewPager2>(R.id.imgs_viewpager).currentItem
            }
            val intent = Intent(
                this@PhotoScanActivity,
                ComicCameraActivity::class.java
            ).apply {
                putExtra("contentType", contentType)
                putExtra("isagin", 1)
                putExtra("isSelectorqNumber", 1)
                putExtra("cardType", cardType)
            }
            startActivityForResult(intent, 600)
        }
    }
    private inner class PermissionCallbackLambda : PermissionHelper.PermissionCallback {
        override fun perform() {
            // The photo refresh runs inside the interstitial ad callback, not straight after the
            // permission grant.
            loadInterstitialAd(this@PhotoScanActivity) {
                if (selectedPhotos != null) {
                    val imagePaths = ArrayList<String>()
                    // A new list is built so the selected set does not share its path list with
                    // the source photo.
                    imagePaths.addAll(sourcePhoto!!.pathList)
                    selectedPhotos!!.pathList = imagePaths
                    // This needs at least one path, otherwise index 0 fails.
                    Glide.with(this@PhotoScanActivity).load(selectedPhotos!!.pathList[0])
                        .into(findViewById<ImageView>(R.id.iv_one))
                    // The second preview is hidden when there is only one page.
                    if (selectedPhotos!!.pathList.size >= 2) {
                        Glide.with(this@PhotoScanActivity).load(selectedPhotos!!.pathList[1])
                            .into(findViewById<ImageView>(R.id.iv_two))
                    } else {
                        findViewById<ImageView>(R.id.iv_two).visibility = View.GONE
                    }
                } else {
                    val imagePaths = ArrayList<String>()
                    imagePaths.addAll(sourcePhoto!!.pathList)
                    cropPhoto!!.pathList = imagePaths
                    Glide.with(this@PhotoScanActivity).load(cropPhoto!!.pathList[0])
                        .into(findViewById<ImageView>(R.id.iv_one))
                    if (cropPhoto!!.pathList.size >= 2) {
                        Glide.with(this@PhotoScanActivity).load(cropPhoto!!.pathList[1])
                            .into(findViewById<ImageView>(R.id.iv_two))
                    } else {
                        findViewById<ImageView>(R.id.iv_two).visibility = View.GONE
                    }
                }
                updatePreview()
            }
        }
    }
}

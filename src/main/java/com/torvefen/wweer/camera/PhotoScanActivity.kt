/*
 * Edits the pages of one photo document and then either returns them to the caller or stores them
 * as a new file record. onCreate copies the incoming "photos" into cropPhoto and fills the pager.
 * The toolbar actions then change the path lists, mostly at the pager's current position: delete,
 * rotate, crop, retake, restore, watermark, export and OCR. sourcePhoto, cropPhoto, resultPhoto
 * and pendingPhoto are the shared state, and cropPhoto's page count drives the counter and the
 * progress. Done runs PageActionHandler's action 1, and the OCR preview dialog reaches the same
 * handler for its done and paging actions.
 */
package com.torvefen.wweer.camera

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.widget.ViewPager2
import app.util.network.DataStore
import app.export.dialog.InputDialog
import app.export.dialog.LoadingDialog2
import app.export.dialog.PhotoPreviewFragment
import app.export.dialog.RetakeDialog
import app.login.session.addWatermark
import app.util.network.ClickHelper
import com.app.bean.FileItem
import com.app.viewmodel.FileViewModel
import com.baidu.ocr.ui.crop.CropView
import com.bumptech.glide.Glide
import com.cq.scan.smsm.R
import com.dddfg.vvfgc.WordsResultBean
import com.dddsx.xcdfe.Photo
import com.google.gson.Gson
import com.torvefen.wweer.mmmbv.CropSaveCallback
import com.torvefen.wweer.ookas.OcrAuthManager
import com.wuusd.wwefg.PhotoAdapter
import common.tools.util.SortDialogBase
import kotlinx.android.synthetic.main.activity_photo_scan.*
import app.login.session.getExifRotation
import app.login.session.rotateBitmap
import app.login.session.rotateBitmapAndRecycle
import app.login.session.saveBitmapToJpeg
import app.login.session.loadInterstitialAd
import app.ocr.auth.FileSaver
import common.tools.util.SortDialogBase.PermissionCallback
import kotlin.jvm.internal.Ref

/**
 * The page editor of a saved document: the document detail starts it (request 1008) with the pages
 * ("photos"), "contentType", "cardType" and "isEdit", and gets the edited pages back as 1009.
 *
 * The page lists of cropPhoto, resultPhoto and pendingPhoto are all indexed by the pager's current
 * position: cropPhoto holds the pages being edited (sourcePhoto keeps them as they came), resultPhoto
 * the copy shown for a two-sided card, pendingPhoto the watermarked copy.
 */
class PhotoScanActivity : AppCompatActivity() {
    /**
     * The pages as they arrived in the "photos" extra. Restore copies its paths back into
     * whichever list is being shown.
     */
    var sourcePhoto: Photo? = null
    /**
     * Built in onCreate with its own ArrayList of paths, so removing or replacing pages here
     * leaves sourcePhoto's list as it was. It is null when the intent has no "photos", and then
     * done, delete and cropPhoto rotation do nothing.
     */
    var cropPhoto: Photo? = null
    var resultPhoto: Photo? = null
    /**
     * Written page by page by showBitmap. When it is set, the save path stores its pages, and the
     * return path hands it back whenever resultPhoto is null.
     */
    var pendingPhoto: Photo? = null
    var contentType = 0
    var cardType: String? = null
    // Opened for a stored document ("isEdit"): done hands the pages back instead of storing a new record.
    var isSelectionDone = false
    // The page a retake replaces
    var currentPage = 0
    /**
     * Created on the first OCR or done tap and reused after that. updateProgress and
     * SaveInsertListener reach it through safe calls, so they do nothing before it exists.
     */
    var loadingDialog: LoadingDialog2? = null
    var retakeDialog: RetakeDialog? = null
    var watermarkDialog: InputDialog? = null
    var wordsList: MutableList<WordsResultBean>? = null
    /**
     * Holds whatever paths updatePreview last gave it, and showCrop reads the current page's path
     * from its data.
     */
    val adapter by lazy { PhotoAdapter(this) }
    /**
     * Scoped to this activity. Done's insert goes through it, and so does the status LiveData that
     * SaveInsertListener watches.
     */
    private val viewModel by lazy { ViewModelProvider(this)[FileViewModel::class.java] }

    /**
     * The extras are read and the adapter is attached before updatePreview, so the first fill
     * already sees cropPhoto.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_photo_scan)
        sourcePhoto = intent.getParcelableExtra("photos")
        // paths!! throws if the parcelled Photo has no path list. The fresh ArrayList is what lets
        // restore bring back the original order and pages later.
        cropPhoto = sourcePhoto?.let { Photo(ArrayList(it.paths!!), it.type, it.title, it.cardType, it.level, it.creatTime, it.qr) }
        contentType = intent.getIntExtra("contentType", 0)
        cardType = intent.getStringExtra("cardType")
        isSelectionDone = intent.getBooleanExtra("isEdit", false)
        imgs_viewpager.adapter = adapter
        imgs_viewpager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                // The counter is one-based, e.g. landing on position 1 of 4 pages shows "2/4".
                tv_photo_number.text = "${position + 1}/${adapter.data.size}"
            }
        })
        updatePreview()
        findViewById<View>(R.id.iv_back).setOnClickListener { showExitDialog() }
        findViewById<View>(R.id.tv_delete).setOnClickListener(DeleteClickListener(this))
        SortDialogBase.instance.bindClick(findViewById(R.id.tv_rotate), object : PermissionCallback {
            // The choice is made on each tap. While resultPhoto is set, rotation edits its list
            // and redraws the whole pager; otherwise it edits cropPhoto's current page only.
            override fun perform() = (if (resultPhoto != null) RotateAndNotifyCallback(this@PhotoScanActivity)
                else RotateCallback(this@PhotoScanActivity)).perform()
        })
        findViewById<View>(R.id.tv_crop).setOnClickListener { showCrop(true) }
        ClickHelper.bindClick(findViewById(R.id.tv_crop_confirm), CropSaveCallback(this))
        SortDialogBase.instance.bindClick(findViewById(R.id.tv_retake), RetakeClickListener(this))
        SortDialogBase.instance.bindClick(findViewById(R.id.tv_restore), PermissionCallbackLambda())
        ClickHelper.bindClick(findViewById(R.id.tv_watermark), WatermarkAction(this))
        ClickHelper.bindClick(findViewById(R.id.tv_export), SaveAction(this))
        findViewById<View>(R.id.tv_ocr).setOnClickListener {
            // One dialog serves OCR and done. A fresh IntRef starting at 0 is handed to
            // OcrBatchCallback on every tap.
            if (loadingDialog == null) loadingDialog = LoadingDialog2(this)
            loadingDialog!!.show(supportFragmentManager)
            OcrAuthManager.initOcr(this, null, 2, OcrBatchCallback(this, Ref.IntRef()))
        }
        // The same action 1 that the OCR preview's done sends, so both buttons finish the editor
        // the same way.
        findViewById<View>(R.id.tv_done).setOnClickListener { PageActionHandler(contentType).onPageAction(1) }
    }

    /**
     * The system back key goes through the same confirmation as the back icon instead of closing
     * at once.
     */
    override fun onBackPressed() = showExitDialog()

    /** Back: once confirmed the editor closes and hands nothing back. */
    fun showExitDialog() {
        val dialog = RetakeDialog(this, "提示", "返回将放弃本次编辑，确认返回吗？")
        // finish runs without setResult, so the caller receives RESULT_CANCELED and no pages.
        dialog.setOnConfirmListener { finish() }
        dialog.show()
    }

    /** The pager shows [paths] (the two-sided copy or the edited pages unless told) and the counter its page. */
    fun updatePreview(paths: MutableList<String>? = (resultPhoto ?: cropPhoto)?.paths) {
        adapter.setNewInstance(paths)
        tv_photo_number.text = "${imgs_viewpager.currentItem + 1}/${paths?.size ?: 0}"
    }

    /** The crop frame over the page shown, or the pager again. */
    fun showCrop(show: Boolean) {
        findViewById<View>(R.id.fl_crop).visibility = if (show) View.VISIBLE else View.GONE
        // Needs at least one page, since adapter.data is indexed by the current item. Hiding
        // clears the crop view's file.
        findViewById<CropView>(R.id.crop_view).setFilePath(if (show) adapter.data[imgs_viewpager.currentItem] else null)
    }

    fun updateProgress(progress: Int) {
        // The total is always cropPhoto's page count, e.g. the third of five pages reports (3, 5).
        // cropPhoto must be non-null here.
        loadingDialog?.updateProgress(progress, cropPhoto!!.paths!!.size)
    }

    /** Draws the watermark [content] over a page and saves it as page [position] of the watermarked copy. */
    fun showBitmap(bitmap: Bitmap, content: String, position: Int) {
        // A null watermark result leaves the page unchanged.
        val marked = addWatermark(this, bitmap, content) ?: return
        // The name carries both the time and the page index, so pages marked in the same
        // millisecond still get separate files.
        val file = FileSaver.getSaveFile(this, "${System.currentTimeMillis()}_$position.png")
        // The path is replaced only after a successful save, so a failed write keeps the previous
        // page. pendingPhoto must already exist and hold an entry at position.
        if (saveBitmapToJpeg(marked, file)) pendingPhoto!!.paths!![position] = file.absolutePath
    }

    /** The recognised text, page by page; its prev/next keep the pager in step, its done is the editor's. */
    fun showResult(words: MutableList<WordsResultBean>?) {
        val dialog = PhotoPreviewFragment(this, words)
        // The dialog's actions go through onPageAction: 0 asks to exit, 1 finishes, and 3, 4 and 7
        // to 10 move the pager.
        dialog.actionListener = PageActionHandler(contentType)
        dialog.show(supportFragmentManager)
    }

    /** A retake (600) comes back as 601: its first page takes the place of the page it was taken for. */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The path is taken before the codes are checked, and any other request, result code or
        // empty return is ignored.
        val page = data?.getParcelableExtra<Photo>("photos")?.paths?.firstOrNull()
        if (requestCode == 600 && resultCode == 601 && page != null) {
            // Writing the same index into every list that exists keeps them aligned page for page,
            // and currentPage must be a valid index in each of them.
            listOfNotNull(cropPhoto, resultPhoto, pendingPhoto).forEach { it.paths!![currentPage] = page }
            adapter.notifyItemChanged(currentPage)
        }
    }

    /** A new record is stored: the lists refresh and the editor closes. */
    private inner class SaveInsertListener : Observer<String?> {
        override fun onChanged(value: String?) {
            // Other status values are ignored, so only the tag passed to insertFile closes the
            // editor.
            if (value == "save_insert") {
                loadingDialog?.dismiss()
                // The "isrefresh" flag is set before finish, and no result is set, so the caller
                // gets RESULT_CANCELED.
                DataStore.put("isrefresh", true)
                finish()
            }
        }
    }

    private inner class PageActionHandler(private val sourceType: Int) : PhotoPreviewFragment.PageActionListener {
        override fun onPageAction(action: Int) {
            when (action) {
                0 -> showExitDialog()
                1 -> {
                    // With nothing to edit, the tap does nothing and no dialog appears.
                    if (cropPhoto == null) return
                    if (loadingDialog == null) {
                        loadingDialog = LoadingDialog2(this@PhotoScanActivity)
                    }
                    loadingDialog!!.show(supportFragmentManager)
                    // Once the selection is done, nothing is saved: the photos go back to the
                    // caller with result code 1009. The selected set takes priority over the
                    // watermarked copy, and that over the cropped photo.
                    if (isSelectionDone) {
                        // Nothing is written on this path, so the dialog closes at once.
                        loadingDialog?.dismiss()
                        DataStore.put("isrefresh", true)
                        val intent = Intent()
                        if (resultPhoto != null) {
                            intent.putExtra("photos", resultPhoto)
                        } else {
                            intent.putExtra("photos", pendingPhoto ?: cropPhoto)
                        }
                        setResult(1009, intent)
                        finish()
                    } else {
                        // The bar starts at 0 before each page is counted.
                        updateProgress(0)
                        val fileItem = FileItem()
                        val now = System.currentTimeMillis()
                        fileItem.isFolder = false
                        fileItem.title = cropPhoto!!.title
                        fileItem.creatTime = now
                        fileItem.level = 0
                        fileItem.type = contentType
                        fileItem.cardType = cardType ?: ""
                        val imageUrls = ArrayList<String>()
                        var progressCount = 0
                        // The count comes from cropPhoto even when pendingPhoto's paths are
                        // stored, so pendingPhoto needs at least that many entries. resultPhoto is
                        // not stored on this path.
                        val count = cropPhoto!!.paths!!.size
                        // Progress ends equal to the number of paths, e.g. three pages leave
                        // progress at 3. The watermarked copy's pages are stored when there is one.
                        for (i in 0 until count) {
                            imageUrls.add((pendingPhoto ?: cropPhoto)!!.paths!![i])
                            progressCount++
                            updateProgress(progressCount)
                        }
                        // Stored as a JSON array of path strings, e.g. ["/a.png","/b.png"].
                        fileItem.images = Gson().toJson(imageUrls)
                        viewModel.insertFile(fileItem, "save_insert")
                        // The observer is added after the insert call. LiveData hands its latest
                        // value to a newly active observer, so a status that was already posted
                        // still arrives. Each done tap adds one more observer.
                        viewModel.status.observe(this@PhotoScanActivity, SaveInsertListener())
                    }
                }
                3, 4, 7, 8, 9, 10 -> {
                    // 3 向前翻一页，其余向后翻一页
                    findViewById<ViewPager2>(R.id.imgs_viewpager).let {
                        // ViewPager2 keeps the index within its pages, so stepping back from the
                        // first page or past the last one stays put.
                        it.currentItem += if (action == 3) -1 else 1
                    }
                }
            }
        }
    }
    inner class RetakeDialogLambda : RetakeDialog.OnConfirmListener {
        override fun onConfirm() {
            // Without cropPhoto, currentPage keeps its earlier value and the retake result is
            // written at that index.
            if (cropPhoto != null) {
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
            // The answer comes back through onActivityResult under request 600.
            startActivityForResult(intent, 600)
        }
    }
    private inner class PermissionCallbackLambda : PermissionCallback {
        override fun perform() {
            // The restore runs only inside the callback passed to loadInterstitialAd.
            loadInterstitialAd(this@PhotoScanActivity) {
                if (resultPhoto != null) {
                    // A new list, so later edits to resultPhoto cannot reach sourcePhoto's paths.
                    // Only the list being shown is restored, and the other lists keep their
                    // current paths.
                    val imagePaths = ArrayList<String>()
                    imagePaths.addAll(sourcePhoto!!.paths!!)
                    resultPhoto!!.paths = imagePaths
                    Glide.with(this@PhotoScanActivity).load(resultPhoto!!.paths!![0])
                        .into(findViewById<ImageView>(R.id.iv_one))
                    if (resultPhoto!!.paths!!.size >= 2) {
                        Glide.with(this@PhotoScanActivity).load(resultPhoto!!.paths!![1])
                            .into(findViewById<ImageView>(R.id.iv_two))
                    } else {
                        // With a single page, the second preview is hidden.
                        findViewById<ImageView>(R.id.iv_two).visibility = View.GONE
                    }
                } else {
                    val imagePaths = ArrayList<String>()
                    imagePaths.addAll(sourcePhoto!!.paths!!)
                    cropPhoto!!.paths = imagePaths
                    Glide.with(this@PhotoScanActivity).load(cropPhoto!!.paths!![0])
                        .into(findViewById<ImageView>(R.id.iv_one))
                    if (cropPhoto!!.paths!!.size >= 2) {
                        Glide.with(this@PhotoScanActivity).load(cropPhoto!!.paths!![1])
                            .into(findViewById<ImageView>(R.id.iv_two))
                    } else {
                        findViewById<ImageView>(R.id.iv_two).visibility = View.GONE
                    }
                }
                // The pager reloads from resultPhoto or cropPhoto, and the counter is reset with
                // it.
                updatePreview()
            }
        }
    }



    // Removes the current page from every photo list and refreshes the counter and previews
    private class DeleteClickListener(
            private val activity: PhotoScanActivity) : View.OnClickListener {

        override fun onClick(v: View?) {
            // The deletion happens inside the callback passed to loadInterstitialAd.
            activity.loadInterstitialAd {
                val cropPhoto = activity.cropPhoto
                // Each list is checked against the current index on its own, so a shorter list is
                // left alone instead of failing.
                if (cropPhoto != null && cropPhoto.paths!!.size > activity.imgs_viewpager.currentItem) {
                    cropPhoto.paths!!.removeAt(activity.imgs_viewpager.currentItem)

                    val resultPhoto = activity.resultPhoto
                    if (resultPhoto != null && resultPhoto.paths!!.size > activity.imgs_viewpager.currentItem) {
                        resultPhoto.paths!!.removeAt(activity.imgs_viewpager.currentItem)
                    }

                    val pendingPhoto = activity.pendingPhoto
                    if (pendingPhoto != null && pendingPhoto.paths!!.size > activity.imgs_viewpager.currentItem) {
                        pendingPhoto.paths!!.removeAt(activity.imgs_viewpager.currentItem)
                    }

                    // The whole adapter refreshes because every index after the removed one shifts
                    // down.
                    activity.adapter.notifyDataSetChanged()

                    if (cropPhoto.paths!!.size == 0) {
                        activity.tv_photo_number.text = "0/0"
                        // Deleting the last page closes the editor without a result.
                        activity.finish()
                    } else {
                        // The counter is one-based: deleting on item 0 of 3 pages shows "1/2".
                        activity.tv_photo_number.text = "${
                            activity.imgs_viewpager.currentItem + 1
                        }/${cropPhoto.paths!!.size}"

                        // Page 0 goes into iv_one and every later page into iv_two in turn, so
                        // iv_two ends up showing the last page.
                        for (i in 0 until activity.cropPhoto!!.paths!!.size) {
                            if (i == 0) {
                                Glide.with(activity)
                                        .load(activity.cropPhoto!!.paths!![i])
                                        .into(activity.iv_one)
                            } else {
                                Glide.with(activity)
                                        .load(activity.cropPhoto!!.paths!![i])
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
            // The rotation happens inside the callback passed to loadInterstitialAd.
            photoScanActivity.loadInterstitialAd{
                if (null != photoScanActivity.resultPhoto) {
                    if (photoScanActivity.resultPhoto!!.paths!!.size > 0) {
                        val options = BitmapFactory.Options()

                        // decodeFile returns null for a file it cannot read, and the null check
                        // below skips such a page.
                        var bitmap = BitmapFactory.decodeFile(
                                photoScanActivity.resultPhoto!!.paths!!.get(photoScanActivity.imgs_viewpager.currentItem),
                                options
                        )

                        val rotate = getExifRotation(photoScanActivity.resultPhoto!!.paths!!.get(photoScanActivity.imgs_viewpager.currentItem))

                        // The EXIF rotation is applied first, so the fixed -90 turn starts from
                        // the page as it is displayed, not from its raw pixel order.
                        if (rotate != 0) {
                            bitmap = rotateBitmap(bitmap, rotate)
                        }



                        if (null != bitmap) {
                            val newbitmap = rotateBitmapAndRecycle(
                                    -90,
                                    bitmap
                            )

                            if (null != newbitmap) {
                                // The page is saved to a new time-stamped file, and the old file's
                                // path is simply replaced in the list.
                                val outputFile = FileSaver.getSaveFile(
                                        photoScanActivity,
                                        System.currentTimeMillis().toString() + ".png"
                                )

                                // The path changes only if the save succeeded, so a failed write
                                // leaves the page as it was.
                                if (saveBitmapToJpeg(newbitmap, outputFile)) {
                                    newbitmap.recycle()

                                    photoScanActivity.resultPhoto!!.paths!!
                                            .set(photoScanActivity.imgs_viewpager.currentItem, outputFile.absolutePath)

                                    // The whole pager is refreshed, not only the rotated item.
                                    photoScanActivity.adapter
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
            // This is the cropPhoto counterpart of RotateAndNotifyCallback, used while resultPhoto
            // is null.
            photoScanActivity.loadInterstitialAd {
                if (null != photoScanActivity.cropPhoto) {
                    if (photoScanActivity.cropPhoto!!.paths!!.size > 0) {
                        val options = BitmapFactory.Options()

                        var bitmap = BitmapFactory.decodeFile(
                                photoScanActivity.cropPhoto!!.paths!!.get(photoScanActivity.imgs_viewpager.currentItem),
                                options
                        )

                        val rotate = getExifRotation(photoScanActivity.cropPhoto!!.paths!!.get(photoScanActivity.imgs_viewpager.currentItem))

                        // The EXIF rotation comes first here too, so saving the file fixes its
                        // orientation before the extra -90 turn.
                        if (rotate != 0) {
                            bitmap = rotateBitmap(bitmap, rotate)
                        }


                        if (null != bitmap) {
                            val newbitmap = rotateBitmapAndRecycle(
                                    -90,
                                    bitmap
                            )

                            if (null != newbitmap) {
                                val outputFile = FileSaver.getSaveFile(
                                        photoScanActivity,
                                        System.currentTimeMillis().toString() + ".png"
                                )

                                // On a failed save, the list and the pager stay unchanged.
                                if (saveBitmapToJpeg(newbitmap, outputFile)) {
                                    newbitmap.recycle()

                                    photoScanActivity.cropPhoto!!.paths!!
                                            .set(photoScanActivity.imgs_viewpager.currentItem, outputFile.absolutePath)

                                    // Only the rotated item is redrawn, because no other index
                                    // moved.
                                    photoScanActivity.adapter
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

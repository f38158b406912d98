/*
 * Shows a list of captured photo paths in a paged preview, and an integer contentType from the
 * launching intent sets the title, the toolbars and the layout: document tools, a two-sided card
 * view, a QR text view or one-shot recognition. Recognition results arrive as LiveData on
 * OcrViewModel. Each observer either starts ResultActivity under request code 777 or shows a
 * toast, and always dismisses the progress dialog. When ResultActivity returns 778,
 * onActivityResult saves the photos as a FileItem through insertFile and then finishes with 999.
 * When it returns 779, the activity finishes with 999 without saving. Crop, watermark and retake
 * steps share state by page index: photos holds the original paths, marketPhotos holds the
 * watermarked ones, and aginIndex names the page that a retake under request 600 replaces.
 */
package com.torvefen.wweer.ocrphoto

import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.viewpager2.widget.ViewPager2
import app.login.session.addWatermark as drawTextToBitmap
import app.login.session.saveBitmapToJpeg as saveBitmap
import com.baidu.ocr.ui.crop.CropView
import com.bumptech.glide.Glide
import com.cq.scan.smsm.R
import com.model.bean.WordsResultBean
import com.app.bean.FileItem
import com.dddsx.xcdfe.Photo
import com.eyyun.util.ClickUtils
import com.eyyun.util.LayoutUtils
import com.eyyun.util.ToastUtils
import com.google.gson.Gson
import com.scanner.app.base.BaseVmActivity
import app.ocr.auth.FileSaver
import com.lormetec.dialog.CommonTipDialog
import com.lormetec.dialog.IdentifyResultFragment
import com.lormetec.dialog.ImageProgressDialog
import com.lormetec.dialog.InputDialog
import com.lormetec.dialog.KnowTipDialog
import com.wuusd.wwefg.PhotoAdapter
import com.velravio.OcrViewModel
import com.torvefen.wweer.camera.ResultActivity
import kotlinx.android.synthetic.main.activity_photo_preview.*
import org.koin.androidx.viewmodel.ext.android.getViewModel

class PhotoPreviewActivity : BaseVmActivity<OcrViewModel>() {
    private var identifyTextDialog: IdentifyResultFragment? = null
    /**
     * Internal so that helper classes in the module can fill it; showIdentifyTextDialog passes
     * this list to the result fragment.
     */
    internal var identifyText: MutableList<WordsResultBean> = mutableListOf()
    //相册数据对像
    var photos : Photo? = null
    //拷贝数据对像
    var copyPhotos : Photo? = null
    //打水印数据对像
    var marketPhotos : Photo? = null
    //编辑内容输入框
    var editContentDialog : InputDialog? = null
    var knowTipDialog : KnowTipDialog? = null
    //进度dialog
    var progressDialog : ImageProgressDialog? = null
    //返回确认dialog
    var commonTipDialog : CommonTipDialog? = null
    /**
     * Read from the intent and may be null. For contentType 1, the values 身份证, 户口本(双拼) and 卡证(双拼)
     * switch to the two-sided card layout. insertFile stores it as "" when null.
     */
    var cardType : String? = null
    /**
     * Defaults to 0 when the intent lacks the extra. It picks the title, the visible tools and
     * whether retake is offered, and it is saved as FileItem.type.
     */
    var contentType: Int = 0
    //是否已存在 不可编辑
    internal var isEdit = false
    //重拍替换的图片索引
    var aginIndex = 0

    //创建适配器
    internal val mAdapter: PhotoAdapter by lazy { PhotoAdapter(this) }

    /**
     * Resolves the view model through Koin's getViewModel, scoped to this activity.
     */
    override fun initVM(): OcrViewModel {
        return getViewModel()
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_photo_preview
    }

    override fun initData() {

    }

    /**
     * Every observer dismisses progressDialog after handling its result, success or not. Each
     * successful branch starts ResultActivity with its own typeResult value and its own extra key,
     * so ResultActivity can tell which payload it received.
     */
    override fun startObserve() {
        mViewModel.redWineResult.observe(this, Observer {
            val result = it?.result
            if (result != null) {
                // A result whose hasdetail is 0 gets the same "no result" toast as a missing
                // result.
                if (result.hasdetail != 0){
                    startActivityForResult(Intent(this, ResultActivity::class.java).putExtra("typeResult", 0).putExtra("redWineResult", result), 777)
                } else {
                    ToastUtils.showShort("无识别结果")
                }
            } else {
                ToastUtils.showShort("无识别结果")
            }
            progressDialog?.dismiss()
        })
        // Business licence results go to a separate observer class that holds this activity.
        mViewModel.businessLicenseResult.observe(this, BusinessLicenseObserver(this))
        mViewModel.velraVioResult.observe(this, Observer {
            if (it?.words_result != null) {
                startActivityForResult(Intent(this, ResultActivity::class.java).putExtra("typeResult", 2).putExtra("image", photos?.paths!![0]).putExtra("velraVioResult", it.words_result), 777)
            } else {
                ToastUtils.showShort("无识别结果")
            }
            progressDialog?.dismiss()
        })
        mViewModel.carIdentyResult.observe(this, Observer {
            if (it?.result != null) {
                startActivityForResult(Intent(this, ResultActivity::class.java).putExtra("typeResult", 4).putExtra("image", photos?.paths!![0]).putExtra("carResult", it), 777)
            } else {
                ToastUtils.showShort("无识别结果")
            }
            progressDialog?.dismiss()
        })
        mViewModel.locationResult.observe(this, Observer {
            if (it?.result != null) {
                startActivityForResult(Intent(this, ResultActivity::class.java).putExtra("typeResult", 3).putExtra("image", photos?.paths!![0]).putExtra("locationResult", it), 777)
            } else {
                ToastUtils.showShort("无识别结果")
            }
            progressDialog?.dismiss()
        })
        mViewModel.sealResult.observe(this, Observer {
            // Seal results also need a non-empty list, not just a non-null one.
            if (it?.result != null && it?.result!!.isNotEmpty()) {
                startActivityForResult(Intent(this, ResultActivity::class.java).putExtra("typeResult", 5).putExtra("image", photos?.paths!![0]).putExtra("sealResult", it), 777)
            } else {
                ToastUtils.showShort("无识别结果")
            }
            progressDialog?.dismiss()
        })
    }

    /**
     * Back never finishes at once. It opens the confirm dialog, and only its confirm button calls
     * finish.
     */
    override fun onBackPressed() {
        showBackTip()
    }

    override fun initView(savedInstanceState: Bundle?) {
        LayoutUtils.setPaddingSmart(this, topWin)
        val intent = intent
        if (intent != null){
            // If no photos extra is present, photos stays null and the pager is never given an
            // adapter.
            photos = intent.getParcelableExtra("photos")
            contentType = intent.getIntExtra("contentType", 0)
            cardType = intent.getStringExtra("cardType")
            // Pages that already exist open with isEdit true, which hides the crop icon.
            isEdit = intent.getBooleanExtra("isEdit", false)
            if (isEdit){
                findViewById<ImageView>(R.id.ivCrop).visibility = View.GONE
            }
        }
        findViewById<ImageView>(R.id.ivBack).setOnClickListener {showBackTip()}
        // Only types 2, 3, 7, 8, 9, 10 and 11 get the retake label and ReShootClickListener. Other
        // types keep the layout's own text and have no click handler here.
        if (contentType == 3 ||
            contentType == 7 ||
            contentType == 8 ||
            contentType == 9 || contentType == 10 || contentType == 2|| contentType == 11){
            findViewById<TextView>(R.id.tvRetake).apply {
                text = "重拍"
            }.setOnClickListener(ReShootClickListener(this))
        }
        // Types with no branch here, such as 12, keep the title set in the layout.
        when (contentType){
            0 -> findViewById<TextView>(R.id.tvTitle).text = "文档扫描"
            11 -> findViewById<TextView>(R.id.tvTitle).text = "试卷分析"
            1 -> findViewById<TextView>(R.id.tvTitle).text = "电子证件"
            2 -> findViewById<TextView>(R.id.tvTitle).text = "文字提取"
            3 -> findViewById<TextView>(R.id.tvTitle).text = "红酒识别"
            4 -> findViewById<TextView>(R.id.tvTitle).text = "二维码扫描"
            5 -> findViewById<TextView>(R.id.tvTitle).text = "格式转换"
            6 -> findViewById<TextView>(R.id.tvTitle).text = "拍照翻译"
            7 -> findViewById<TextView>(R.id.tvTitle).text = "车辆合格证识别"
            8 -> findViewById<TextView>(R.id.tvTitle).text = "地标识别"
            9 -> findViewById<TextView>(R.id.tvTitle).text = "车型识别"
            10 -> findViewById<TextView>(R.id.tvTitle).text = "印章识别"
        }
        // Keeps one page built on each side of the visible page.
        viewpager.offscreenPageLimit = 1
        photos?.let {
            viewpager.adapter = mAdapter
            mAdapter.setNewInstance(it.paths)
            // The index label starts at the first page. For example, three photos show "1/3".
            findViewById<TextView>(R.id.tvPageIndex).text = "1/" + it.paths!!.size
        }
        when(contentType){
            //电子证件: 身份证及双拼证件
            1 -> {
                // The two-sided layout is used only for these three card types. Other type-1 cards
                // keep the plain pager.
                if (cardType == "身份证"
                    || cardType == "户口本(双拼)"
                    || cardType == "卡证(双拼)") {
                    // The paths are copied into a new list, so later writes to photos' list, such
                    // as retakes, do not change copyPhotos.
                    val pathList = arrayListOf<String>()
                    pathList.addAll(photos!!.paths!!)
                    copyPhotos = Photo(
                        pathList,
                        photos!!.type,
                        photos!!.title, (cardType?:""),
                        0,
                        photos!!.creatTime
                    )
                    // Hides the pager and shows both card sides in the scroll view. The adapter is
                    // then switched to the copied list.
                    showCardTwo()
                    copyPhotos?.let {
                        mAdapter.setNewInstance(it.paths)
                    }
                }
            }
            //文字提取
            2 -> {
                // Types 2 and 11 differ only in whether tvEdit is shown.
                tvExtractText.visibility = View.VISIBLE
                tvCropImage.text = "裁剪图片"
                tvEdit.visibility = View.GONE
                tvWatermark.visibility = View.GONE
                tvRecognize.visibility = View.VISIBLE
                llEditTools.visibility = View.GONE
            }
            11 -> {
                tvExtractText.visibility = View.VISIBLE
                tvCropImage.text = "裁剪图片"
                tvEdit.visibility = View.VISIBLE
                tvWatermark.visibility = View.GONE
                tvRecognize.visibility = View.VISIBLE
                llEditTools.visibility = View.GONE
            }
            //识别类功能
            3,7,8,9,10 -> {
                // Recognition types hide the edit and save tools and show tvIdentifyNow, whose
                // click goes through FullAdClickListener.
                tvCropImage.visibility = View.GONE
                tvEdit.visibility = View.GONE
                tvWatermark.visibility = View.GONE
                llSave.visibility = View.GONE
                tvIdentifyNow.visibility = View.VISIBLE
                tvIdentifyNow.text = "立即识别"
            }
            4 -> {
                // The QR text shows only when photos carries one. The pager area is hidden, so
                // only the text and its copy and open actions remain.
                photos?.qr?.let {
                    tvQrText.text = it
                }
                tvQrText.visibility = View.VISIBLE
                tvQrCopy.visibility = View.VISIBLE
                tvQrOpen.visibility = View.VISIBLE
                tvEdit.visibility = View.GONE
                tvWatermark.visibility = View.GONE
                llSecondBar.visibility = View.GONE
                flPager.visibility = View.GONE
                tvCropImage.visibility = View.GONE
                llSave.visibility = View.GONE
            }
        }
        //设置ViewPager2滑动回调
        viewpager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback(){
            // The label shows the 1-based page, so position 2 of 5 becomes "3/5". The single-photo
            // case is checked first, because there page 1 is both the first and the last page and
            // both arrows must be disabled.
            override fun onPageSelected(position: Int) {
                photos?.let {
                    findViewById<TextView>(R.id.tvPageIndex).text = (position.plus(1)).toString() + "/" + it.paths!!.size
                    //单张适配
                    if (it.paths!!.size == 1){
                        findViewById<ImageView>(R.id.ivNext).isEnabled = false
                        findViewById<ImageView>(R.id.ivNext).setImageResource(R.mipmap.ic_next_disabled)
                        findViewById<ImageView>(R.id.ivPrevious).isEnabled = false
                        findViewById<ImageView>(R.id.ivPrevious).setImageResource(R.mipmap.ic_previous_disabled)
                     } else if (position + 1 == 1){
                        findViewById<ImageView>(R.id.ivPrevious).isEnabled = false
                        findViewById<ImageView>(R.id.ivPrevious).setImageResource(R.mipmap.ic_previous_disabled)
                        findViewById<ImageView>(R.id.ivNext).isEnabled = true
                        findViewById<ImageView>(R.id.ivNext).setImageResource(R.mipmap.ic_next)
                    } else if (position + 1 == it.paths!!.size) {
                        findViewById<ImageView>(R.id.ivNext).isEnabled = false
                        findViewById<ImageView>(R.id.ivNext).setImageResource(R.mipmap.ic_next_disabled)
                        findViewById<ImageView>(R.id.ivPrevious).isEnabled = true
                        findViewById<ImageView>(R.id.ivPrevious).setImageResource(R.mipmap.ic_previous)
                    } else {
                        findViewById<ImageView>(R.id.ivNext).isEnabled = true
                        findViewById<ImageView>(R.id.ivNext).setImageResource(R.mipmap.ic_next)
                        findViewById<ImageView>(R.id.ivPrevious).isEnabled = true
                        findViewById<ImageView>(R.id.ivPrevious).setImageResource(R.mipmap.ic_previous)
                    }
                }
            }
        })
        //左右翻页按钮
        findViewById<ImageView>(R.id.ivPrevious).setOnClickListener {
            // The arrows step by one page. onPageSelected disables the arrow that would move past
            // either end.
            viewpager.currentItem = viewpager.currentItem - 1
        }
        findViewById<ImageView>(R.id.ivNext).setOnClickListener {
            viewpager.currentItem = viewpager.currentItem + 1
        }
        findViewById<ImageView>(R.id.ivCrop).setOnClickListener ( CropClickListener(this))
        ClickUtils.doubleClick(tvEdit, EditEvent(this))
        ClickUtils.doubleClick(tvWatermark, WatermarkEvent(this))
        ClickUtils.doubleClick(tvQrOpen, QrOpenEvent(this))
        ClickUtils.doubleClick(tvQrCopy, QrCopyEvent(this))
        ClickUtils.doubleClick(tvCropImage, CropImageEvent(this))
        ClickUtils.doubleClick(ivCropCancel, object : ClickUtils.OnEvent {
            override fun onEventClick() {
                showCorp(false)
            }
        })
        ClickUtils.doubleClick(ivCropConfirm, CropConfirmEvent(this))
        // tvExtractText and llSave each get their own InterAdClickListener instance.
        ClickUtils.doubleClick(tvExtractText, InterAdClickListener(this))
        ClickUtils.doubleClick(tvCardDone, CardDoneEvent(this))
        ClickUtils.doubleClick(ivCloseLeftTwo, object : ClickUtils.OnEvent {
            override fun onEventClick() {
                closeLeftTwo()
            }
        })
        ClickUtils.doubleClick(ivLeftTwoConfirm, LeftTwoConfirmEvent(this))
        ClickUtils.doubleClick(tvLeftTwoAction, LeftTwoActionEvent(this))
        ClickUtils.doubleClick(tvIdentifyNow, FullAdClickListener(this))
        ClickUtils.doubleClick(llSave, InterAdClickListener(this))

    }
    //更新进度条
    internal fun updateProgress(progress: Int){
        // Updates only while the dialog's window is showing, and passes the photo count as the
        // total. For example, insertFile on four photos sends 0, then 1 to 4, each of 4.
        progressDialog?.let {
            if (it.dialog?.isShowing == true) {
                it.updateProgress(progress, photos!!.paths!!.size)
            }
        }

    }
    //加水印
    internal fun addMarket(bitmap: Bitmap, content: String, positon: Int): Boolean{
        // The text is drawn onto the bitmap. On success the source bitmap is recycled, so the
        // caller must not use it again. The result is saved as a PNG named by the current time,
        // and the path at positon in marketPhotos is replaced only if the save works. The method
        // returns true only in that case. It needs marketPhotos non-null and positon inside its
        // path list.
        val markBitmap = drawTextToBitmap(this, bitmap, content)
        if (markBitmap != null) {
            bitmap.recycle()
            val imgpath = FileSaver.getSaveFile(this, "${System.currentTimeMillis()}.png")
            Log.v("fiflepath", photos!!.paths!![0])
            Log.v("fiflepathMarket", marketPhotos!!.paths!![0])
            //开始保存水印图片
            if (saveBitmap(markBitmap, imgpath)) {
                //将水印图片路径覆盖
                marketPhotos!!.paths!![positon] = imgpath.absolutePath
                Log.v("fiflepath", photos!!.paths!![0])
                Log.v("fiflepathMarket", marketPhotos!!.paths!![0])
                return true
            } else{
                // When saving fails, the watermarked bitmap is recycled as well and the method
                // returns false.
                markBitmap.recycle()
            }
        } else {
            return false
        }
        return false
    }
    /**
     * closeLeftTwo and showLeftTwo set the same five views in opposite states. This one shows the
     * scroll content and the bottom bar and hides the pager, page navigation and second bar.
     */
    internal fun closeLeftTwo(){
        flPager.visibility = View.GONE
        nsvContent.visibility = View.VISIBLE
        rlPageNav.visibility = View.GONE
        llBottomBar.visibility = View.VISIBLE
        llSecondBar.visibility = View.GONE
    }
    internal fun showLeftTwo(){
        flPager.visibility = View.VISIBLE
        nsvContent.visibility = View.GONE
        rlPageNav.visibility = View.VISIBLE
        llBottomBar.visibility = View.GONE
        llSecondBar.visibility = View.VISIBLE
    }
    //显示证件二面
    private fun showCardTwo(){
        nsvContent.visibility = View.VISIBLE
        flPager.visibility = View.GONE
        // The first path goes to the front image. The back image loads only when there are at
        // least two paths, so with one photo it keeps the layout's default.
        Glide.with(this).load(photos?.paths!![0])
            .into(findViewById<ImageView>(R.id.ivCardFront))
        if (photos?.paths!!.size >= 2){
            Glide.with(this).load(photos?.paths!![1])
                .into(findViewById<ImageView>(R.id.ivCardBack))
        }
        tvCropImage.visibility = View.GONE
        tvEdit.visibility = View.GONE
        tvCardDone.visibility = View.VISIBLE
        llSecondBar.visibility = View.GONE


    }
    //显示识别文字dialog
    internal fun showIdentifyTextDialog(currentType:Int) {
        // Made anew on every show, since each recognition run replaces the identifyText list. The
        // listener is set on every show, so currentType always matches the latest request.
        identifyTextDialog = IdentifyResultFragment(this, identifyText)
        identifyTextDialog!!.showDialog(supportFragmentManager)
        identifyTextDialog!!.setOnSelectButtonListener(IdentifyTextSelectListener(this, currentType))
    }

    //显示/隐藏裁剪视图
    internal fun showCorp(ishowCorp: Boolean){
        // Entering crop mode hides the pager and both bars and loads the current page into
        // CropView. It uses the watermarked path when marketPhotos exists and the original path
        // otherwise. If the current page index is past the list, nothing is loaded. Leaving crop
        // mode restores the views and clears the crop view's file path.
        if (ishowCorp) {
            flPager.visibility = View.GONE
            llSecondBar.visibility = View.GONE
            llBottomBar.visibility = View.GONE
            flCrop.visibility = View.VISIBLE
            rlCropBar.visibility = View.VISIBLE
            if (marketPhotos != null) {
                if (marketPhotos!!.paths!!.size > viewpager.currentItem) {
                    findViewById<CropView>(R.id.cropView).setFilePath(marketPhotos!!.paths!![viewpager.currentItem])
                }
            } else if (photos!!.paths!!.size > viewpager.currentItem) {
                findViewById<CropView>(R.id.cropView).setFilePath(photos!!.paths!![viewpager.currentItem])
            }
        } else {
            flPager.visibility = View.VISIBLE
            llSecondBar.visibility = View.VISIBLE
            llBottomBar.visibility = View.VISIBLE
            flCrop.visibility = View.GONE
            rlCropBar.visibility = View.GONE
            findViewById<CropView>(R.id.cropView).setFilePath(null)
        }
    }

    //处理activity返回
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        try {
            super.onActivityResult(requestCode, resultCode, data)
            // A retake returns 601 to request 600. Only the first returned path is used, and it
            // replaces the page at aginIndex.
            if (requestCode == 600 && resultCode == 601) {
                if (data != null) {
                    val retaken: Photo? = data.getParcelableExtra("photos")
                    if (retaken?.paths != null && retaken.paths!!.size > 0) {
                        //替换为重拍图片
                        if (photos != null) {
                            photos!!.paths!![aginIndex] = retaken.paths!![0]
                            if (marketPhotos != null) {
                                // The watermarked list is updated too, so both lists stay aligned
                                // by page index and crop mode shows the retaken image.
                                marketPhotos!!.paths!![aginIndex] = retaken.paths!![0]
                            }
                            mAdapter.notifyItemChanged(aginIndex)
                        }
                    }
                }
            }
            // Both 778 and 779 finish with 999, but only 778 first saves the photos.
            if (requestCode == 777 && resultCode == 778){
               insertFile()
               setResult(999)
               finish()
            }
            if (requestCode == 777 && resultCode == 779){
                setResult(999)
                finish()
            }
        } catch (e: Exception) {
        }
    }

    internal fun showBackTip() {
        // The dialog is built once and reused. Its listener, title and message are set again on
        // every show.
        if (commonTipDialog == null) {
            commonTipDialog = CommonTipDialog(this, "提示", "返回将放弃已拍摄页面，确认返回吗？")
        }
        commonTipDialog!!.setConfirmListen(object : CommonTipDialog.OnClickListen {
            override fun onClickConfrim() {
                finish()
            }
        })
        commonTipDialog!!.show()
        commonTipDialog!!.setTitle("提示")
        commonTipDialog!!.setType("返回将放弃已拍摄页面，确认返回吗？")
    }

    /**
     * Does nothing when photos is null. Otherwise it reports progress 0, then 1 to N as each path
     * is copied. The paths are stored as a JSON string array, for example ["/a.jpg","/b.jpg"],
     * with creatTime set to the current time rather than the photos' own time. Only the paths in
     * photos are stored here, not those in marketPhotos.
     */
    internal fun insertFile(){
        photos?.let {
            updateProgress(0)
            //创建FileItem
            val fileItem = FileItem()
            var index = 0
            val creatTimeDate = System.currentTimeMillis()
            fileItem.isFolder = false
            fileItem.title = photos!!.title
            fileItem.creatTime = creatTimeDate
            fileItem.level = 0
            fileItem.type = contentType
            fileItem.cardType = (cardType?:"")
            val imgs: MutableList<String> = mutableListOf()
            for (i in 0 until this.photos!!.paths!!.size){
                imgs.add(photos!!.paths!![i])
                index++
                updateProgress(index)
            }
            //将图片转为json数组
            val imgsStr: String = Gson().toJson(imgs)
            fileItem.images = imgsStr
            // The view model receives the item under the "save_insert" key.
            mViewModel.insertFile("save_insert", fileItem)
        }
    }
}

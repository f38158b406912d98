/*
 * Runs a CameraX capture screen for several scan modes, picked by the contentType extra, and
 * collects the shot paths in photos until they are handed on as a Photo. initView reads the launch
 * extras through initCameta, starts the camera and wires the buttons. The view model's
 * functionNames and cardTypes LiveData then drive showFunciton and the card-type list. toPreview
 * either returns the photos with result 601 when isagin is nonzero or opens PhotoPreviewActivity,
 * and onActivityResult routes the album, preview and all-files-access results. The camera binding
 * is released in onPause and rebound in onResume through the isPauese flag.
 */
package com.torvefen.wweer.ocrphoto

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.PackageManager
import android.hardware.display.DisplayManager
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.util.Log
import android.util.Size
import android.view.Surface
import android.view.View
import android.widget.Toast
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageCapture
import androidx.camera.core.Preview
import androidx.camera.core.UseCase
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import com.bumptech.glide.Glide
import com.cardmarket.adapter.CardMarketAdapter
import com.cq.scan.smsm.R
import com.torvefen.wweer.activity.FileManagerActivity
import com.scanner.app.base.BaseVmActivity
import app.ocr.auth.FileSaver
import com.velravio.OcrViewModel
import com.google.common.util.concurrent.ListenableFuture
import app.login.session.loadFullAd as loadFull
import com.dddsx.xcdfe.Photo
import com.eyyun.util.ClickUtils
import com.eyyun.util.DateUtil
import com.eyyun.util.LayoutUtils
import com.eyyun.util.PermissionUtil
import com.eyyun.util.SpUtils
import com.eyyun.util.ToastUtils
import app.barcode.BarcodeAnalyzer as QrAnalyzer
import com.lormetec.dialog.CommonTipDialog
import kotlinx.android.synthetic.main.activity_scan_camera.*
import org.koin.androidx.viewmodel.ext.android.getViewModel
import java.util.concurrent.ExecutionException
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class ScanCameraActivity : BaseVmActivity<OcrViewModel>() {
    /**
     * Id of the display showing the preview. It stays -1 until the runnable posted in initCameta
     * fills it, and displayListener only reacts to changes on this id.
     */
    private var displayId: Int = -1
    /**
     * Single-thread executor created in initCameta. Capture callbacks and both analyzers run on
     * it, so it must exist before startCamera binds anything. onDestroy shuts it down.
     */
    private lateinit var cameraExecutor: ExecutorService
    /**
     * Set once the provider future in startCamera resolves. A non-null value also tells onPause
     * that there is a binding to release.
     */
    private var cameraProvider: ProcessCameraProvider? = null

    /**
     * Built anew on every startCamera bind; null before the first bind, so takePicture does
     * nothing until then.
     */
    var imageCapture: ImageCapture? = null
    /**
     * Mode index read from the launch intent and changed on tab switches. Per the inline comments,
     * 0 is document shooting, 1 card shooting and 4 QR scanning; values without their own branch
     * share the last branch of showFunciton.
     */
    var contentType = 0
    /**
     * Nonzero means the caller wants the photos back: toPreview and the album branch of
     * onActivityResult reply with result 601 and finish instead of opening the preview. The value
     * 1 also locks single-shot mode in showFunciton and addcardMarket.
     */
    var isagin = 0
    /**
     * Name of the selected card type. It is read from the intent only when isagin is nonzero and
     * is otherwise set by showTakeCardTipDialog; toPreview stores it in the Photo as an empty
     * string when null.
     */
    var cardType: String? = null
    /**
     * Photo limit from the caller; whenever isagin is nonzero it replaces numberTip.
     */
    var isSelectorqNumber = 0
    /**
     * Paths shot in the current session. aginOld replaces it with a new empty list, and
     * showMorePhoto shows its size and its last entry.
     */
    var photos: List<String> = mutableListOf()
    /**
     * Created on first use and attached to rv_card_type only when cardTypes emits.
     */
    internal val mAdapter: CardMarketAdapter by lazy { CardMarketAdapter(this) }
    /**
     * Cap on photos in multiple mode, checked by takePhoto. It is 20 by default, 2 for the ID card
     * and the two "(双拼)" card types, and isSelectorqNumber on a retake.
     */
    var numberTip = 20

    private var isLoad = false
    /**
     * initCameta runs before getFuncationData so that isagin and contentType already hold the
     * intent values when they are sent to the view model.
     */
    override fun initView(savedInstanceState: Bundle?) {
        val llTop = findViewById<View>(R.id.ll_top)

        LayoutUtils.setPaddingSmart(this, llTop)
        initCameta()

        // A non-null functionNames emission later calls showFunciton, which lays out the screen
        // for the current contentType.
        mViewModel.getFuncationData(isagin, contentType)
        iv_back.setOnClickListener {
            // Type 4 leaves the screen, asking first only if photos were already taken.
            showCommonTipDialog(type = 4)
        }
        // Starts unselected to match flashMode, which initCameta sets to FLASH_MODE_OFF.
        iv_flash.setSelected(false)

        iv_flash.setOnClickListener(FlashClickListener(this))
        iv_album.setOnClickListener(AlbumClickListener(this))

        tv_single.setOnClickListener(SingleModeClickListener(this))
        rb_multiple.setOnClickListener(MultipleModeClickListener(this))
        // The three action buttons share one DoneEvent handler; which one is visible depends on
        // showFunciton and showCardMarket.
        ClickUtils.doubleClick(tv_function_action, DoneEvent(this))

        ClickUtils.doubleClick(tv_card_action, DoneEvent(this))

        ClickUtils.doubleClick(tv_extra_action, DoneEvent(this))
        // Type 3 resets the session and leaves multiple mode selected with the card frame hidden,
        // confirming first if photos exist.
        ClickUtils.doubleClick(tv_card_back, object : ClickUtils.OnEvent {
            override fun onEventClick() {
                showCommonTipDialog(type = 3)
            }
        })
        ClickUtils.doubleClick(iv_shutter, ShutterEvent(this))
        mAdapter.setOnItemChildClickListener(CardTypeClickListener(this))

    }

    /**
     * In multiple mode, once photos.size reaches numberTip, hides the mode bar and toasts the
     * limit instead of shooting. For example, with the ID card limit of 2, a third press only
     * shows the toast. Single mode always captures.
     */
    fun takePhoto() {
        if (rb_multiple.isSelected && photos != null && photos.size == numberTip) {
            ll_shoot_mode.visibility = View.GONE
            ToastUtils.showShort("最多支持拍摄${numberTip}张")
        } else {
            takePicture()
        }
    }

    /**
     * Both observers ignore null emissions, so only real data changes the layout.
     */
    override fun startObserve() {
        mViewModel.run {
            functionNames.observe(this@ScanCameraActivity, Observer {
                if (it != null) {
                    showFunciton(-1)
                }
            })
            cardTypes.observe(this@ScanCameraActivity, Observer {
                if (it != null) {
                    // On a first visit (isagin 0) the tip dialog opens for the first card type, so
                    // the list must hold at least one entry with a non-null type.
                    rv_card_type.adapter = mAdapter
                    mAdapter.setNewInstance(it)
                    if (isagin == 0) {
                        showTakeCardTipDialog(mAdapter.data[0].type!!)
                    } else {
                        cardType?.let {
                            // On a retake the card type name from the intent selects its row. For
                            // example "身份证" gives position 1, and any unknown name falls back to
                            // 0. The card layout is then shown with the back button hidden.
                            mAdapter.updateItem(
                                when (it) {
                                    "银行卡" -> 0
                                    "身份证" -> 1
                                    "户口本" -> 2
                                    "户口本(双拼)" -> 3
                                    "护照" -> 4
                                    "驾驶证" -> 5
                                    "行驶证" -> 6
                                    "卡证" -> 7
                                    "卡证(双拼)" -> 8
                                    else -> 0
                                }
                            )
                            showCardMarket(cardType!!, false)
                        }
                    }


                }
            })
        }
    }

    private fun initCameta() {
        tv_single.setSelected(true)
        rb_multiple.setSelected(false)

        // cardType comes from the intent only on a retake; lastTabPosition starts at the launch
        // mode.
        intent?.let {
            contentType = it.getIntExtra("contentType", 0)
            isagin = it.getIntExtra("isagin", 0)
            isSelectorqNumber = it.getIntExtra("isSelectorqNumber", 0)
            if (isagin != 0) cardType = it.getStringExtra("cardType")
            lastTabPosition = contentType
        }
        // QR mode selects multiple, shows the scan overlay and hides both the mode bar and the
        // bottom bar.
        if (contentType == 4) {//二维码
            ll_shoot_mode.visibility = View.GONE
            tv_single.setSelected(false)
            rb_multiple.setSelected(true)
            qr_scan_view.visibility = View.VISIBLE
            ll_bottom.visibility = View.GONE
        }
        // Must run before startCamera, because analyzers and capture callbacks are posted to this
        // executor.
        cameraExecutor = Executors.newSingleThreadExecutor()

        // With a null handler, the callbacks run on this thread's looper, here the main thread.
        displayManager.registerDisplayListener(displayListener, null)


        flashMode = ImageCapture.FLASH_MODE_OFF
        // The PreviewView has a display only after it is attached, so its id is read in a posted
        // runnable rather than directly.
        findViewById<PreviewView>(R.id.preview_view).post {
            with(findViewById<PreviewView>(R.id.preview_view)) {
                display.displayId
                displayId = display.displayId
            }
        }
        // On a retake the caller's limit replaces the default of 20.
        if (isagin != 0) numberTip = isSelectorqNumber
        if (contentType == 0) ll_shoot_mode.visibility = View.VISIBLE
        // The camera starts here only if permission is already granted. Otherwise it can later
        // start from showFunciton in QR mode.
        if (ContextCompat.checkSelfPermission(
                this, Manifest.permission.CAMERA
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            startCamera()
        }
    }

    fun toPreview(qr: String? = null) {
        // Clearing isResume makes onResult ignore any further QR results while the screen is
        // handing off.
        isResume = false
        if (isagin != 0) {
            // A retake returns only the paths, under result 601, and closes this screen.
            var photo = Photo(paths = photos.toMutableList())
            setResult(601, Intent().apply {
                putExtra("photos", photo)
            })
            finish()
        } else {
            val date = System.currentTimeMillis()
            // For example, contentType 0 gives the name "文档扫描" and a title made of that name plus
            // the date from DateUtil.convertMsToDate1.
            var fileName = namePrefix(contentType)
            var photo = Photo(
                photos.toMutableList(),
                fileName,//文档扫描  电子证件  红酒识别  格式转换  二维码扫描  文字提取
                fileName + DateUtil.convertMsToDate1(date),
                cardType ?: "",
                0,
                date,
                qr = if (contentType == 4) qr?.takeIf { it.isNotEmpty() } else null
            )
            // toMutableList above already copied the paths into the Photo, so resetting the
            // session here does not empty what is sent. The preview's reply arrives as result 999
            // and is handled in onActivityResult.
            aginOld()
            startActivityForResult(
                Intent(this, PhotoPreviewActivity::class.java).putExtra(
                    "photos", photo
                ).putExtra("contentType", contentType).putExtra("cardType", cardType), 998
            )
        }

    }


    /**
     * Resets the session: empty photos, single mode selected and styled, tip and thumbnail hidden.
     * isShowBack is passed on only to showCardMarket in card mode.
     */
    internal fun aginOld(isShowBack: Boolean = false) {
        photos = mutableListOf()
        if (rb_multiple.isSelected) {//多张
            fl_thumbnail.visibility = View.INVISIBLE
            // Here photos is already empty, so this only resets the counter to "0" and loads no
            // image.
            showMorePhoto()
        }
        tv_tip.visibility = View.GONE
        fl_thumbnail.visibility = View.INVISIBLE
        tv_single.setSelected(true)
        rb_multiple.setSelected(false)
        tv_single.setTextColor(resources.getColor(R.color.mode_selected_text))
        tv_single.setBackgroundResource(R.drawable.bg_mode_selected)
        rb_multiple.setTextColor(resources.getColor(R.color.camera_dark))
        rb_multiple.setBackgroundResource(R.color.mode_unselected_bg)
        tv_single.visibility = View.VISIBLE
        rb_multiple.visibility = View.VISIBLE
        if (contentType == 1) {
            tv_card_count.setText("0/2")
            tv_card_count.visibility = View.GONE
            // showCardMarket runs after the single-mode reset above, so in card mode the selected
            // flags end on multiple, unless addcardMarket forces single for isagin 1. Its frame is
            // then hidden again by the lines below.
            cardType?.let { showCardMarket(cardType!!, isShowBack) }
            fl_thumbnail.visibility = View.GONE
            rv_card_type.visibility = View.VISIBLE
            ll_card_frame.visibility = View.GONE
            ll_shoot_mode.visibility = View.GONE
        }
    }

    /**
     * Shows the photo count and loads the newest path into iv_last_photo with Glide. An empty list
     * only updates the count.
     */
    fun showMorePhoto() {
        tv_photo_count.setText(photos.size.toString())
        if (photos != null && photos.size > 0) {
            Glide.with(this).load(photos.get(photos.size - 1)).into(iv_last_photo)
        }
    }

    /**
     * Built once, on the first call. Its message is fixed at construction, which is why setType
     * sets the text again on each show.
     */
    private var commonTipDialog: CommonTipDialog? = null
    /**
     * type selects the action: 0 switches to tabPosition, 1 and 2 pick single or multiple mode, 3
     * is the card back button, and 4 leaves the screen. With photos on hand the action waits for
     * confirmation; otherwise it runs at once.
     */
    internal fun showCommonTipDialog(type: Int, tabPosition: Int = 0) {
        if (photos != null && photos.size > 0) {
            if (commonTipDialog == null) commonTipDialog = CommonTipDialog(
                this,
                "提示",
                if (type == 0) "切换将放弃已拍摄页面，确定切换吗？" else "返回将放弃已拍摄页面，确认返回吗？"
            )

            // The listeners are replaced on every call so that they capture this call's type and
            // tabPosition.
            commonTipDialog!!.setConfirmListen(object : CommonTipDialog.OnClickListen {
                override fun onClickConfrim() {
                    if (type == 4) {
                        finish()
                    } else {
                        aginOld()
                        // Besides a tab switch, only card mode takes a follow-up action here;
                        // other modes switch to the chosen shooting mode.
                        if (type == 0 || contentType == 1) {
                            // When card mode gets type 1 or 2, no branch matches, so confirming
                            // only resets the session.
                            when (type) {
                                0 -> {
                                    lastTabPosition = tabPosition
                                    contentType = tabPosition
                                    showFunciton(tabPosition)
                                }

                                3 -> {
                                    rb_multiple.setSelected(true)
                                    ll_card_frame.visibility = View.GONE
                                }
                            }
                        } else {
                            updateSingleType(type)
                            ToastUtils.showShort(if (type == 1) "启用单张拍摄" else "启用多张拍摄")
                        }
                    }
                }
            })
            commonTipDialog!!.setCancleListen(object : CommonTipDialog.OnCancleClickListen {
                override fun onClickCancle() {
                }
            })

            commonTipDialog!!.show()

            commonTipDialog!!.setType(
                if (type == 0) "切换将放弃已拍摄页面，确定切换吗？" else "返回将放弃已拍摄页面，确认返回吗？"
            )
        } else {
            // No photos to lose, so the action runs without a dialog. Any type not listed,
            // including 4, finishes the screen.
            when (type) {
                1, 2 -> {
                    updateSingleType(type)
                    ToastUtils.showShort(if (type == 1) "启用单张拍摄" else "启用多张拍摄")
                }

                3 -> {
                    aginOld()
                    rb_multiple.setSelected(true)
                    ll_card_frame.visibility = View.GONE

                }

                0 -> {
                    contentType = tabPosition
                    aginOld()
                    showFunciton(tabPosition)
                }

                else -> {
                    finish()
                }
            }
        }
    }

    /**
     * Built once and kept; its confirm listener is replaced on each call.
     */
    private var cardTipDialogCommonTipDialog: CommonTipDialog? = null
    internal fun showTakeCardTipDialog(type: String) {
        // cardType is set before the dialog is confirmed, so it stays chosen even if the user
        // never confirms.
        cardType = type
        if (cardTipDialogCommonTipDialog == null) cardTipDialogCommonTipDialog = CommonTipDialog(
            this, "", "与打印A4纸扫描相同，可直接用于开户申请、事务办理", false, "开始制作"
        )

        cardTipDialogCommonTipDialog!!.setConfirmListen(object : CommonTipDialog.OnClickListen {
            override fun onClickConfrim() {
                // aginOld hides the card frame in card mode, so the frame and the back button are
                // shown again after it.
                aginOld(true)
                ll_card_frame.visibility = View.VISIBLE
                tv_card_back.visibility = View.VISIBLE
            }
        })


        cardTipDialogCommonTipDialog!!.show()

    }

    /**
     * Switches to the card layout: multiple mode selected, the card action button in place of the
     * function button, the frame and the type list shown, and the mode bar hidden. addcardMarket
     * then sets the limit and the frame image. INVISIBLE keeps the back button's space in the
     * layout, while GONE would not.
     */
    internal fun showCardMarket(type: String, isShowBack: Boolean = true) {
        tv_single.setSelected(false)
        rb_multiple.setSelected(true)
        if (isShowBack) {
            tv_card_back.visibility = View.VISIBLE
        } else {
            tv_card_back.visibility = View.INVISIBLE
        }
        tv_function_action.visibility = View.GONE
        tv_card_action.visibility = View.VISIBLE

        fl_thumbnail.visibility = View.GONE
        rv_card_type.visibility = View.VISIBLE
        ll_card_frame.visibility = View.VISIBLE
        tv_tip.visibility = View.GONE


        ll_shoot_mode.visibility = View.GONE

        addcardMarket(type)

    }

    /**
     * Sets the limit and the frame image per card type. Only "卡证(双拼)" shows the counter, and an
     * unlisted name leaves both unchanged. For example, with "身份证", isagin 2 and isSelectorqNumber
     * 1, the limit ends at 1 and multiple mode stays selected.
     */
    private fun addcardMarket(type: String) {
        when (type) {
            "卡证" -> {
                numberTip = 20
                tv_card_count.visibility = View.GONE
                iv_card_frame.setImageResource(R.mipmap.ic_frame_card)
            }

            "护照" -> {
                numberTip = 20
                tv_card_count.visibility = View.GONE
                iv_card_frame.setImageResource(R.mipmap.ic_frame_passport)
            }

            "户口本" -> {
                numberTip = 20
                tv_card_count.visibility = View.GONE
                iv_card_frame.setImageResource(R.mipmap.ic_frame_card)
            }

            "银行卡" -> {
                numberTip = 20
                tv_card_count.visibility = View.GONE
                iv_card_frame.setImageResource(R.mipmap.ic_frame_bank_card)
            }

            "行驶证" -> {
                numberTip = 20
                tv_card_count.visibility = View.GONE
                iv_card_frame.setImageResource(R.mipmap.ic_frame_license)
            }

            "驾驶证" -> {
                numberTip = 20
                tv_card_count.visibility = View.GONE
                iv_card_frame.setImageResource(R.mipmap.ic_frame_license)
            }

            "身份证" -> {
                numberTip = 2
                tv_card_count.visibility = View.GONE
                iv_card_frame.setImageResource(R.mipmap.ic_frame_id_card)
            }

            "卡证(双拼)" -> {
                numberTip = 2
                tv_card_count.visibility = View.VISIBLE
                iv_card_frame.setImageResource(R.mipmap.ic_frame_card)
            }

            "户口本(双拼)" -> {
                numberTip = 2
                tv_card_count.visibility = View.GONE
                iv_card_frame.setImageResource(R.mipmap.ic_frame_household)
            }
        }
        if (isagin == 1) {//卡证重新拍摄
            ll_shoot_mode.visibility = View.GONE
            tv_single.setSelected(true)
            rb_multiple.setSelected(false)
        }
        if (isagin != 0) numberTip = isSelectorqNumber
    }

    private var lastTabPosition = 0
    /**
     * Type 1 selects and styles single mode; every other value selects and styles multiple mode.
     */
    internal fun updateSingleType(type: Int) {
        when (type) {

            1 -> {
                tv_single.setSelected(true)
                rb_multiple.setSelected(false)
                tv_single.setTextColor(resources.getColor(R.color.mode_selected_text))
                tv_single.setBackgroundResource(R.drawable.bg_mode_selected)
                rb_multiple.setTextColor(resources.getColor(R.color.camera_dark))
                rb_multiple.setBackgroundResource(R.color.mode_unselected_bg)
            }

            else -> {
                rb_multiple.setSelected(true)
                tv_single.setSelected(false)


                rb_multiple.setTextColor(resources.getColor(R.color.mode_selected_text))
                rb_multiple.setBackgroundResource(R.drawable.bg_mode_selected)
                tv_single.setTextColor(resources.getColor(R.color.camera_dark))
                tv_single.setBackgroundResource(R.color.mode_unselected_bg)
            }

        }
    }

    /**
     * The checks below do not exclude each other, so a result matching several of them runs each
     * one. The whole body sits in a try block.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        try {
            super.onActivityResult(requestCode, resultCode, data)
            // Album reply: a retake passes the chosen Photo back under 601, while a normal session
            // opens the preview with it and then resets.
            if (requestCode == 700 && resultCode == 701) {
                data?.apply {
                    val photo: Photo?
                    photo = getParcelableExtra<Photo>("photos")
                    if (isagin != 0) {
                        setResult(601, Intent().apply {
                            putExtra("photos", photo)
                        })
                        finish()
                    } else {
                        startActivityForResult(
                            Intent(this@ScanCameraActivity, PhotoPreviewActivity::class.java).putExtra(
                                "photos", photo
                            ).putExtra("contentType", contentType).putExtra("cardType", cardType),
                            998
                        )
                        aginOld()
                    }

                }
            }
            // Reply from PhotoPreviewActivity. Modes 0 and 1 open FileManagerActivity with the
            // returned Photo, and card mode also passes cardType. Modes 2 to 5 and 7 to 11 just
            // close. Mode 6 and unknown modes stay open.
            if (resultCode == 999) {
                when (contentType) {

                    0 -> {
                        if (data != null) {
                            var photo = data.getParcelableExtra<Photo>("photos")
                            startActivity(
                                Intent(
                                    this@ScanCameraActivity, FileManagerActivity::class.java
                                ).putExtra("photos", photo).putExtra("contentType", contentType)
                            )
                            finish()
                        }
                    }//文档拍摄

                    1 -> {
                        if (data != null) {
                            var photo = data.getParcelableExtra<Photo>("photos")
                            startActivity(
                                Intent(
                                    this@ScanCameraActivity, FileManagerActivity::class.java
                                ).putExtra("photos", photo).putExtra("contentType", contentType)
                                    .putExtra("cardType", cardType)
                            )
                            finish()

                        }
                    }

                    2 -> {
                        finish()
                    }

                    3 -> {
                        finish()
                    }

                    4 -> {
                        finish()
                    }

                    5 -> {
                        finish()
                    }

                    7, 8, 9, 10, 11 -> {

                        finish()
                    }
                }

            }
            if (resultCode == 599) finish()
            // The album opens from Android 11 on, once all-files access has been granted.
            if (requestCode == 1001 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && Environment.isExternalStorageManager()) {
                // Opened with request code 700, so its reply is handled by the album branch above.
                startActivityForResult(
                    Intent(
                        this@ScanCameraActivity, PhotoPickActivity::class.java
                    )
                        .putExtra("isagin", isagin)
                        .putExtra("isSelectorqNumber", isSelectorqNumber)
                        .putExtra("contentType", contentType), 700
                )
            }
        } catch (e: Exception) {
        }
    }

    internal fun takePicture() {
        // startCamera binds asynchronously, so a capture before binding completes (or without
        // the camera permission) takes nothing.
        if (imageCapture == null) return
        // The saved image is not mirrored horizontally.
        val metadata = ImageCapture.Metadata()

        metadata.isReversedHorizontal = false

        val photoFile =
            FileSaver.getSaveFile(this, "${System.currentTimeMillis()}.png")
        var outputFileOptions = ImageCapture.OutputFileOptions.Builder(photoFile)
            .setMetadata(metadata).build()
        // The callback runs on cameraExecutor, not on the main thread.
        imageCapture!!.takePicture(
            outputFileOptions, cameraExecutor, TakePictureCallback(this, photoFile)
        )
    }

    /**
     * Set in onPause only when a provider exists, so onResume rebinds only when a camera was bound
     * before.
     */
    private var isPauese = false
    /**
     * True while the bound analyzer is the QR one; showFunciton uses it to avoid rebinding when QR
     * mode is already active.
     */
    private var isQr = false
    /**
     * The layout depends only on contentType and isagin, not on the argument, so callers set
     * contentType first.
     */
    private fun showFunciton(tabPosition: Int) {
        if (contentType == 0) {//文档拍摄
            iv_album.visibility = View.VISIBLE
            iv_flash.visibility = View.VISIBLE
            fl_thumbnail.visibility = View.INVISIBLE
            ll_card_frame.visibility = View.VISIBLE
            rv_card_type.visibility = View.GONE
            tv_card_back.visibility = View.GONE
            tv_function_action.visibility = View.VISIBLE
            tv_card_action.visibility = View.GONE
            rl_card_type.visibility = View.GONE
            ll_bottom.setBackgroundColor(resources.getColor(R.color.camera_dark))
            // isagin 0 gives the default limit and the mode bar. A retake uses the caller's limit;
            // isagin 1 also locks single mode, and other nonzero values keep the bar.
            if (isagin == 0) {
                numberTip = 20
                ll_shoot_mode.visibility = View.VISIBLE
            } else {
                numberTip = isSelectorqNumber
                if (isagin == 1) {
                    ll_shoot_mode.visibility = View.GONE
                    tv_single.setSelected(true)
                    rb_multiple.setSelected(false)
                } else {
                    ll_shoot_mode.visibility = View.VISIBLE
                }
            }
        } else if (contentType == 1) {//卡证拍摄
            iv_album.visibility = View.VISIBLE
            iv_flash.visibility = View.VISIBLE
            fl_thumbnail.visibility = View.INVISIBLE
            rv_card_type.visibility = View.VISIBLE
            ll_card_frame.visibility = View.GONE
            tv_card_back.visibility = View.GONE
            tv_function_action.visibility = View.VISIBLE
            tv_card_action.visibility = View.GONE
            rl_card_type.visibility = View.VISIBLE
            ll_bottom.setBackgroundColor(resources.getColor(R.color.card_bottom_bg))
            mViewModel.getCardType()
        } else if (contentType == 2) {
            iv_album.visibility = View.VISIBLE
            iv_flash.visibility = View.VISIBLE
            fl_thumbnail.visibility = View.INVISIBLE
            ll_card_frame.visibility = View.VISIBLE
            rv_card_type.visibility = View.GONE
            tv_card_back.visibility = View.GONE
            tv_function_action.visibility = View.VISIBLE
            tv_card_action.visibility = View.GONE
            rl_card_type.visibility = View.GONE
            ll_bottom.setBackgroundColor(resources.getColor(R.color.camera_dark))
            if (isagin != 1) {
                numberTip = 20
                ll_shoot_mode.visibility = View.VISIBLE
            } else {
                numberTip = isSelectorqNumber
                ll_shoot_mode.visibility = View.GONE
                tv_single.setSelected(true)
                rb_multiple.setSelected(false)
            }
        } else {
            // The analyzer is chosen at bind time from contentType, so switching to QR needs a
            // rebind unless a QR analyzer is already bound.
            if (contentType == 4) {
                //二维码
                if (!isQr && PermissionUtil.isGran(cameraPermissions, this@ScanCameraActivity)) {
                    startCamera()
                }
                iv_album.visibility = View.GONE
                iv_flash.visibility = View.GONE
                fl_thumbnail.visibility = View.INVISIBLE
                ll_card_frame.visibility = View.GONE
                rv_card_type.visibility = View.GONE
                ll_shoot_mode.visibility = View.GONE
                qr_scan_view.visibility = View.VISIBLE
                tv_card_back.visibility = View.GONE
                tv_function_action.visibility = View.VISIBLE
                tv_card_action.visibility = View.GONE
                rl_card_type.visibility = View.GONE
                ll_bottom.setBackgroundColor(resources.getColor(R.color.camera_dark))
            } else {
                iv_album.visibility = View.VISIBLE
                iv_flash.visibility = View.VISIBLE
                fl_thumbnail.visibility = View.INVISIBLE
                ll_card_frame.visibility = View.VISIBLE
                rv_card_type.visibility = View.GONE
                tv_card_back.visibility = View.GONE
                tv_function_action.visibility = View.VISIBLE
                tv_card_action.visibility = View.GONE
                rl_card_type.visibility = View.GONE
                ll_bottom.setBackgroundColor(resources.getColor(R.color.camera_dark))
                if (isagin != 1) {
                    numberTip = 20
                    ll_shoot_mode.visibility = View.GONE
                } else {
                    numberTip = isSelectorqNumber
                    ll_shoot_mode.visibility = View.GONE
                    tv_single.setSelected(true)
                    rb_multiple.setSelected(false)
                }
            }
        }


    }

    val cameraPermissions = arrayOf(Manifest.permission.CAMERA)
    /**
     * Gets the camera provider asynchronously. On the main executor it builds preview, capture and
     * analysis use cases aimed at 1080x1920 and the current display rotation, then binds them to
     * this activity on the back camera. If the provider cannot be obtained, it shows a toast and
     * returns; a failed bind is only logged.
     */
    fun startCamera() {
        //定义Future接口来获取进程摄像头
        val cameraProviderFuture: ListenableFuture<ProcessCameraProvider> = ProcessCameraProvider.getInstance(this)
        cameraProviderFuture.addListener(
            Runnable {
                try {
                    // 获取cameraProvider
                    val provider = cameraProviderFuture.get()
                    cameraProvider = provider
                } catch (e: InterruptedException) {
                    Toast.makeText(this@ScanCameraActivity, "启动相机失败", Toast.LENGTH_SHORT).show()
                    return@Runnable
                } catch (e: ExecutionException) {
                    Toast.makeText(this@ScanCameraActivity, "启动相机失败", Toast.LENGTH_SHORT).show()
                    return@Runnable
                }
                // Falls back to ROTATION_0 while the preview has no display yet.
                val rotation =
                    if (findViewById<PreviewView>(R.id.preview_view).display != null) findViewById<PreviewView>(R.id.preview_view).display.rotation else Surface.ROTATION_0
                val cameraProvider =
                    cameraProvider ?: throw IllegalStateException("Camera initialization failed.")

                preview =
                    Preview.Builder().setTargetRotation(rotation).setTargetResolution(Size(1080, 1920))
                        .build()


                // 定义相机imageCapture
                imageCapture = ImageCapture.Builder().setCaptureMode(ImageCapture.CAPTURE_MODE_MAXIMIZE_QUALITY)
                    .setFlashMode(flashMode).setTargetRotation(rotation).setTargetResolution(Size(1080, 1920))
                    .build()

                val imageAnalysis = ImageAnalysis.Builder().setTargetResolution(Size(1080, 1920))
                    .setTargetRotation(rotation).build()
                // Each QR bind re-arms isResult, so the first result after every bind is accepted.
                if (contentType == 4) {
                    isResult = true
                    imageAnalysis.setAnalyzer(cameraExecutor, QrAnalyzer {
                        onResult(it)
                    })
                    isQr = true
                } else {
                    // Each frame is closed at once, since CameraX delivers no further frames until
                    // the current one is closed.
                    imageAnalysis.setAnalyzer(cameraExecutor, ImageAnalysis.Analyzer { image ->
                        image.close()
                    })
                    isQr = false
                }
                // Unbinding first makes each call replace the earlier use cases instead of adding
                // to them.
                cameraProvider.unbindAll()
                try {
                    cameraProvider.bindToLifecycle(
                        this, CameraSelector.DEFAULT_BACK_CAMERA, preview as UseCase, imageCapture as UseCase,
                        imageAnalysis
                    )

                    // The surface is attached only after a successful bind.
                    preview?.setSurfaceProvider(findViewById<PreviewView>(R.id.preview_view).surfaceProvider)
                } catch (exc: Exception) {
                    Log.e("ComicCameraActivity", "Failed to bind use cases", exc)
                }
            }, ContextCompat.getMainExecutor(this)
        )
    }

    var isResult = true
    /**
     * Acts on a QR result only when it is non-empty, the screen is resumed, QR mode is active and
     * isResult is set. It runs on the analyzer's thread: the first result disarms the rest until
     * the camera is bound again, and the preview opens on the main thread.
     */
    fun onResult(value: String?) {
        if (value != null) {
            if (value.isNotEmpty() && isResume && contentType == 4 && isResult) {
                isResult = false
                runOnUiThread { loadFull {

                    toPreview(value)
                } }

            }
        }
    }

    /**
     * Kept in a field so that its surface provider can be set after binding.
     */
    private var preview: Preview? = null
    override fun onStart() {
        super.onStart()
        // The listener is enabled on each start and disabled only in onDestroy.
        orientationEventListener.enable()
    }

    private var isResume = false

    /**
     * isResume lets QR results through again. The camera is rebound only after a pause that
     * released one, and only with permission.
     */
    override fun onResume() {
        super.onResume()
        isResume = true
        if (isPauese) {
            if (ContextCompat.checkSelfPermission(
                    this, Manifest.permission.CAMERA
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                startCamera()
            }
            isPauese = false
        }
    }

    override fun onStop() {
        super.onStop()
        isResume = false
    }

    /**
     * Back uses the same confirm-or-leave path as the back icon.
     */
    override fun onBackPressed() {
        showCommonTipDialog(4)
    }

    /**
     * Unbinding here is what later lets onResume rebind through isPauese.
     */
    override fun onPause() {
        super.onPause()
        if (cameraProvider != null) {
            isPauese = true
            cameraProvider!!.unbindAll()
        }
        SpUtils.set("isFirst", true)
        SpUtils.set("isFirst1", true)
    }

    override fun onDestroy() {
        super.onDestroy()
        // shutdown lets queued tasks finish but accepts no new ones.
        cameraExecutor.shutdown()
        displayManager.unregisterDisplayListener(displayListener)
        orientationEventListener.disable()
    }

    /**
     * startCamera passes its current value to each new ImageCapture.
     */
    var flashMode by flashModeObservable(ImageCapture.FLASH_MODE_OFF)

    private val displayManager by lazy {
        getSystemService(DISPLAY_SERVICE) as DisplayManager
    }

    /**
     * Only changes on the preview's own display update the capture rotation, so later photos
     * follow the device without a rebind; preview and analysis keep the rotation they were bound
     * with.
     */
    private val displayListener = object : DisplayManager.DisplayListener {
        override fun onDisplayAdded(displayId: Int) = Unit

        @SuppressLint("UnsafeOptInUsageError")
        override fun onDisplayChanged(displayId: Int) {
            findViewById<PreviewView?>(R.id.preview_view)?.let { view ->
                if (displayId == this@ScanCameraActivity.displayId && view.display != null) {
                    imageCapture?.targetRotation = view.display.rotation
                }
            }
        }

        override fun onDisplayRemoved(displayId: Int) = Unit
    }

    /**
     * Created on first use, in onStart.
     */
    private val orientationEventListener by lazy {
        OrientationListener(this)
    }

    /**
     * Gets the view model through Koin.
     */
    override fun initVM() = getViewModel<OcrViewModel>()
    override fun setLayoutId(): Int = R.layout.activity_scan_camera

    override fun initData() {
    }

    companion object {
        // Name prefix per mode, shared with the album. Mode 6 and any unlisted mode get an empty
        // prefix, so the title is just the date.
        fun namePrefix(contentType: Int) = when (contentType) {
            0 -> "文档扫描"
            1 -> "电子证件"
            2 -> "文字提取"
            3 -> "红酒识别"
            4 -> "二维码扫描"
            5 -> "格式转换"
            7 -> "车辆合格证识别"
            8 -> "地标识别"
            9 -> "车型识别"
            10 -> "印章识别"
            11 -> "试卷分析"
            else -> ""
        }
    }
}

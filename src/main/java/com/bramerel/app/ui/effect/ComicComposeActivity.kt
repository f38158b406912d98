/*
 * Shows an image passed in by path, lets the user switch among six styles and saves the one
 * selected. Style 0 is the untouched source and styles 1 to 5 are generated results. Tapping a
 * style tile stores its index in imageType, refreshes the marker views, and either shows that
 * style's cached bitmap or calls loadRxml. loadRxml compresses the source with Luban, encodes it
 * and sends it through ComicApi.init, and the reply is decoded into the matching bitmapN field.
 * Saving runs through loadFull and, on Android 11 and later, through the all-files storage check
 * before toPictureComposition writes the file, and every step reads imageType at the moment it
 * runs.
 */
package com.bramerel.app.ui.effect

import android.app.AlertDialog
import android.content.ContentValues
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.provider.Settings
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import app.login.session.loadRewardAd as loadAppReward
import app.login.session.loadFullAd as loadFull
import com.bumptech.glide.Glide
import com.cq.scan.smsm.R
import com.eyyun.util.BitmapUtils
import com.eyyun.util.ConfigStore
import com.eyyun.util.StringCodec
import com.eyyun.util.ClickUtils
import com.eyyun.util.LayoutUtils
import com.eyyun.util.ToastUtils
import com.ui.main.base.BaseActivity
import com.torvefen.wweer.yutry.ErrorDialog
import com.torvefen.wweer.yutry.LoadingDialog
import app.volc.visual.sign.VisualRequest as ComicApi
import com.torvefen.wweer.yutry.ResultCallback

import java.io.File

import me.shaohui.advancedluban.Luban
import me.shaohui.advancedluban.OnCompressListener

class ComicComposeActivity : BaseActivity() {

    /**
     * Index of the selected style, from 0 to 5: 0 means the source image and 1 to 5 choose bitmap1
     * to bitmap5 and a hairType code in loadRxml.
     */
    private var imageType = 0
    /**
     * Path string from the "imageUri" extra, or null when that extra is absent. It serves as the
     * Glide source, the path for readFileByBytes when saving style 0, and the input file for
     * compression.
     */
    private var imageUris: String? = null

    override fun setLayoutId(): Int {
        return R.layout.tolvh_dcicsaf
    }

    override fun initView(savedInstanceState: Bundle?) {
        LayoutUtils.setPaddingSmart(this@ComicComposeActivity, this@ComicComposeActivity.findViewById<RelativeLayout>(R.id.zolxi_yqhce_chzphtt))
        if (intent != null) {
            // Defaults to 1 when the extra is missing; it is passed as the first argument of every
            // ComicApi.init request.
            homeDisplayType = intent.getIntExtra("contentType", 1)
            imageUris = intent.getStringExtra("imageUri")
        }
        // The first view is the main preview that later receives generated results; the second
        // keeps showing the source and has a placeholder until it loads.
        Glide.with(this@ComicComposeActivity).load(imageUris).into(this@ComicComposeActivity.findViewById<ImageView>(R.id.kxwybd_utsi_sldxdyi))
        Glide.with(this@ComicComposeActivity).load(imageUris)
            .placeholder(R.mipmap.khhmi_lxzqu_izepkqh)
            .into(this@ComicComposeActivity.findViewById<ImageView>(R.id.fsxg_hxrm_vyrp))
        imageType = 0
        initSelect()
        // Save button: the block given to loadFull picks a path by API level, so on Android 11 and
        // later the storage check must pass before anything is written.
        ClickUtils.doubleClick(this@ComicComposeActivity.findViewById<TextView>(R.id.afddnx_ctiixpv_gelrgjn), object : ClickUtils.OnEvent {
            override fun onEventClick() {
                this@ComicComposeActivity.loadFull {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        // When access is already granted, the lambda runs at once. Otherwise only
                        // a dialog appears, and saving resumes from onActivityResult rather than
                        // from this lambda.
                        this@ComicComposeActivity.requestManageStorage {
                            this@ComicComposeActivity.toPictureComposition()
                        }
                    } else {
                        this@ComicComposeActivity.toPictureComposition()
                    }
                }
            }
        })
        this@ComicComposeActivity.findViewById<ImageView>(R.id.iqdrob_nsnk).setOnClickListener { this@ComicComposeActivity.finish() }
        // The six style tiles share one pattern: the block given to loadAppReward sets imageType
        // to the tile's index (0 to 5 in this order) and then calls toCreateComicImage, which
        // relies on that value being set first.
        ClickUtils.doubleClick(this@ComicComposeActivity.findViewById<RelativeLayout>(R.id.yaje_swcwi_ftoxg), object : ClickUtils.OnEvent {
            override fun onEventClick() {
                this@ComicComposeActivity.loadAppReward {
                    imageType = 0
                    this@ComicComposeActivity.toCreateComicImage()
                }
            }
        })
        ClickUtils.doubleClick(this@ComicComposeActivity.findViewById<RelativeLayout>(R.id.qgxs_ably), object : ClickUtils.OnEvent {
            override fun onEventClick() {
                this@ComicComposeActivity.loadAppReward {
                    imageType = 1
                    this@ComicComposeActivity.toCreateComicImage()
                }
            }
        })
        ClickUtils.doubleClick(this@ComicComposeActivity.findViewById<RelativeLayout>(R.id.qpnd_hezhxd), object : ClickUtils.OnEvent {
            override fun onEventClick() {
                this@ComicComposeActivity.loadAppReward {
                    imageType = 2
                    this@ComicComposeActivity.toCreateComicImage()
                }
            }
        })
        ClickUtils.doubleClick(this@ComicComposeActivity.findViewById<RelativeLayout>(R.id.kdtm_jxrtruw), object : ClickUtils.OnEvent {
            override fun onEventClick() {
                this@ComicComposeActivity.loadAppReward {
                    imageType = 3
                    this@ComicComposeActivity.toCreateComicImage()
                }
            }
        })
        ClickUtils.doubleClick(this@ComicComposeActivity.findViewById<RelativeLayout>(R.id.ebdqztp_lmfhfi_mczmt), object : ClickUtils.OnEvent {
            override fun onEventClick() {
                this@ComicComposeActivity.loadAppReward {
                    imageType = 4
                    this@ComicComposeActivity.toCreateComicImage()
                }
            }
        })
        ClickUtils.doubleClick(this@ComicComposeActivity.findViewById<RelativeLayout>(R.id.djezdj_qdqu_lpdgsd), object : ClickUtils.OnEvent {
            override fun onEventClick() {
                this@ComicComposeActivity.loadAppReward {
                    imageType = 5
                    this@ComicComposeActivity.toCreateComicImage()
                }
            }
        })
    }

    override fun initData() {
    }

    /**
     * The default request code 1001 is the only code onActivityResult handles, so a caller passing
     * another code would get no save after returning from settings. then is invoked only when no
     * dialog is needed: below Android 11, or when access is already held.
     */
    fun requestManageStorage(requestCode: Int = 1001, then: (() -> (Unit?))? = null) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !Environment.isExternalStorageManager()) {
            // Android 11 以上检查
            AlertDialog.Builder(this)
                .setMessage("本程序需要您同意允许访问所有文件权限")
                .setPositiveButton("确定") { _: DialogInterface, _: Int ->
                    // 打开许可设置页
                    val intent = Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION)
                    // The settings screen returns here through onActivityResult; nothing else
                    // remembers the pending save.
                    this.startActivityForResult(intent, requestCode)
                }
                .show()
        } else {
            then?.let { it() }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The permission is checked again instead of trusting resultCode, because the user can
        // leave the settings page without granting access; in that case a toast is shown and
        // nothing is saved.
        if (requestCode == 1001) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !Environment.isExternalStorageManager()) {
                ToastUtils.showLong("无法使用文件权限")
            } else {
                this@ComicComposeActivity.toPictureComposition()
            }
        }
    }

    /**
     * For imageType 0 to 5 exactly one marker is visible, and any other value hides all six. The
     * method reads imageType, so it must run after the field is updated.
     */
    private fun initSelect() {
        this@ComicComposeActivity.findViewById<View>(R.id.twmigz_xkpo).setVisibility(if (imageType == 0) View.VISIBLE else View.GONE)
        this@ComicComposeActivity.findViewById<View>(R.id.zczgg_xaqbo_kbnfb).setVisibility(if (imageType == 1) View.VISIBLE else View.GONE)
        this@ComicComposeActivity.findViewById<View>(R.id.axxtx_pohqjz_qhcroc).setVisibility(if (imageType == 2) View.VISIBLE else View.GONE)
        this@ComicComposeActivity.findViewById<View>(R.id.uumh_bmfheh).setVisibility(if (imageType == 3) View.VISIBLE else View.GONE)
        this@ComicComposeActivity.findViewById<View>(R.id.lxyiu_wusr_cfautkx).setVisibility(if (imageType == 4) View.VISIBLE else View.GONE)
        this@ComicComposeActivity.findViewById<View>(R.id.yrawsmm_airiby).setVisibility(if (imageType == 5) View.VISIBLE else View.GONE)
    }

    /**
     * Style 0 re-reads the original file bytes and writes a new copy. Styles 1 to 5 pass the
     * cached bitmap, which is still null if that style's request has not succeeded, so savePicture
     * then shows the "please compose again" toast and the activity stays open.
     */
    private fun toPictureComposition() {
        when (imageType) {
            0 -> {
                val bitmap = BitmapUtils.bytes2Bitmap(BitmapUtils.readFileByBytes(imageUris))
                val savePath = BitmapUtils.saveBitmap(bitmap, this@ComicComposeActivity)
                // The media scanner broadcast makes the new file appear to gallery apps; the
                // activity then closes.
                this@ComicComposeActivity.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + savePath)))
                ToastUtils.showLong("保存完成")
                finish()
            }
            1 -> this@ComicComposeActivity.savePicture(bitmap1)
            2 -> this@ComicComposeActivity.savePicture(bitmap2)
            3 -> this@ComicComposeActivity.savePicture(bitmap3)
            4 -> this@ComicComposeActivity.savePicture(bitmap4)
            5 -> this@ComicComposeActivity.savePicture(bitmap5)
        }
    }

    /**
     * Any exception thrown while saving or storing the list is caught and shown as the "save
     * failed" toast, and in that case the activity does not finish.
     */
    private fun savePicture(bitmap: Bitmap? = null) {
        try {
            if (bitmap != null) {
                val savePath = BitmapUtils.saveBitmap(bitmap, this@ComicComposeActivity)
                val values = ContentValues()
                values.put(MediaStore.Images.ImageColumns.DATA, savePath)
                values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/commic")
                this@ComicComposeActivity.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + savePath)))
                // The "templates" list in ConfigStore records saved paths with the newest first.
                // For example, [a, b] becomes [new, a, b].
                var wallpaperList: MutableList<String> = ConfigStore.getInstance().getDataList<String>("templates")
                // The newest saved image goes to the front of the stored list
                if (wallpaperList != null && wallpaperList.size > 0) {
                    // If saveBitmap returns null, the !! throws here and the catch block reports
                    // the failure.
                    wallpaperList.add(0, savePath!!)
                } else {
                    // A null or empty stored list is replaced by a new list holding only this
                    // path.
                    wallpaperList = ArrayList()
                    wallpaperList.add(savePath!!)
                }
                ConfigStore.getInstance().setDataList("templates", wallpaperList)
                ToastUtils.showLong("保存完成")
                finish()
            } else {
                ToastUtils.showLong("图像合成失败，请重新合成")
            }
        } catch (e: Exception) {
            e.printStackTrace()
            ToastUtils.showLong("保存失败")
        }
    }

    /**
     * The loading dialog is shown before the style check. For imageType 0 or any value outside 1
     * to 5, hairType stays empty, so unLoading(false) dismisses the dialog and shows the error
     * dialog without sending a request.
     */
    fun loadRxml() {
        loading()
        var hairType = ""
        when (imageType) {
            1 -> hairType = "0"
            2 -> hairType = "1"
            3 -> hairType = "2"
            4 -> hairType = "3"
            5 -> hairType = "901"
        }
        if (hairType.isEmpty()) {
            this@ComicComposeActivity.unLoading(false)
            return
        }
        // Compression runs on the file at imageUris. Only onSuccess continues the flow, and a
        // compression error ends in the same error dialog as a request failure.
        Luban.compress(this@ComicComposeActivity, BitmapUtils.getFileByPath(imageUris))
            .putGear(4)
            .launch(object : OnCompressListener {
                override fun onStart() {
                }

                override fun onSuccess(file: File?) {
                    // If Luban reports a null file, a null path is passed to readFileByBytes.
                    val image = StringCodec.encode(BitmapUtils.readFileByBytes(file?.absolutePath))
                    // The request carries homeDisplayType, the encoded compressed image, two empty
                    // strings, -1 and the style's hairType code.
                    ComicApi().init(homeDisplayType, image, "", "", -1, hairType, object : ResultCallback {
                        override fun finish(data: String) {
                            // Callbacks may arrive off the main thread. runOnUiThread is needed
                            // because dismissing dialogs and loading into the ImageView must
                            // happen on the UI thread.
                            runOnUiThread {
                                this@ComicComposeActivity.unLoading(true)
                                this@ComicComposeActivity.loadFinish(data)
                            }
                        }
                        override fun error() {
                            runOnUiThread {
                                this@ComicComposeActivity.unLoading(false)
                            }
                        }
                    })
                }
                override fun onError(e: Throwable?) {
                    runOnUiThread {
                        this@ComicComposeActivity.unLoading(false)
                    }
                }
            })
    }

    /**
     * The decoded reply goes into the slot for the imageType current when it arrives, not when the
     * request was sent. If the user switches to another generated style while a request is in
     * flight, the result fills that other slot.
     */
    private fun loadFinish(data: String) {
        when (imageType) {
            1 -> {
                bitmap1 = BitmapUtils.bytes2Bitmap(StringCodec.decode(data))
                Glide.with(this@ComicComposeActivity).load(bitmap1).into(this@ComicComposeActivity.findViewById<ImageView>(R.id.kxwybd_utsi_sldxdyi))
            }
            2 -> {
                bitmap2 = BitmapUtils.bytes2Bitmap(StringCodec.decode(data))
                Glide.with(this@ComicComposeActivity).load(bitmap2).into(this@ComicComposeActivity.findViewById<ImageView>(R.id.kxwybd_utsi_sldxdyi))
            }
            3 -> {
                bitmap3 = BitmapUtils.bytes2Bitmap(StringCodec.decode(data))
                Glide.with(this@ComicComposeActivity).load(bitmap3).into(this@ComicComposeActivity.findViewById<ImageView>(R.id.kxwybd_utsi_sldxdyi))
            }
            4 -> {
                bitmap4 = BitmapUtils.bytes2Bitmap(StringCodec.decode(data))
                Glide.with(this@ComicComposeActivity).load(bitmap4).into(this@ComicComposeActivity.findViewById<ImageView>(R.id.kxwybd_utsi_sldxdyi))
            }
            5 -> {
                bitmap5 = BitmapUtils.bytes2Bitmap(StringCodec.decode(data))
                Glide.with(this@ComicComposeActivity).load(bitmap5).into(this@ComicComposeActivity.findViewById<ImageView>(R.id.kxwybd_utsi_sldxdyi))
            }
        }
    }

    /**
     * Per-style results kept for the activity's lifetime and never cleared. Once a style has a
     * bitmap, selecting it again shows the cache without a new request, and saving uses it
     * directly.
     */
    var bitmap1: Bitmap? = null
    var bitmap2: Bitmap? = null
    var bitmap3: Bitmap? = null
    var bitmap4: Bitmap? = null
    var bitmap5: Bitmap? = null

    /**
     * Style 0 always shows the source image. Styles 1 to 5 request a result only when their cache
     * is empty, so each style calls the service at most once after a success, while failures leave
     * the slot null and the next tap retries.
     */
    private fun toCreateComicImage() {
        resetui()
        when (imageType) {
            0 -> Glide.with(this@ComicComposeActivity).load(imageUris).into(this@ComicComposeActivity.findViewById<ImageView>(R.id.kxwybd_utsi_sldxdyi))
            1 -> {
                if (bitmap1 == null) {
                    this@ComicComposeActivity.loadRxml()
                } else {
                    Glide.with(this@ComicComposeActivity).load(bitmap1).into(this@ComicComposeActivity.findViewById<ImageView>(R.id.kxwybd_utsi_sldxdyi))
                }
            }
            2 -> {
                if (bitmap2 == null) {
                    this@ComicComposeActivity.loadRxml()
                } else {
                    Glide.with(this@ComicComposeActivity).load(bitmap2).into(this@ComicComposeActivity.findViewById<ImageView>(R.id.kxwybd_utsi_sldxdyi))
                }
            }
            3 -> {
                if (bitmap3 == null) {
                    this@ComicComposeActivity.loadRxml()
                } else {
                    Glide.with(this@ComicComposeActivity).load(bitmap3).into(this@ComicComposeActivity.findViewById<ImageView>(R.id.kxwybd_utsi_sldxdyi))
                }
            }
            4 -> {
                if (bitmap4 == null) {
                    this@ComicComposeActivity.loadRxml()
                } else {
                    Glide.with(this@ComicComposeActivity).load(bitmap4).into(this@ComicComposeActivity.findViewById<ImageView>(R.id.kxwybd_utsi_sldxdyi))
                }
            }
            5 -> {
                if (bitmap5 == null) {
                    this@ComicComposeActivity.loadRxml()
                } else {
                    Glide.with(this@ComicComposeActivity).load(bitmap5).into(this@ComicComposeActivity.findViewById<ImageView>(R.id.kxwybd_utsi_sldxdyi))
                }
            }
        }
    }

    /**
     * Called first by toCreateComicImage, so the marker views follow the newly set imageType
     * before the preview is reloaded.
     */
    private fun resetui() {
        this@ComicComposeActivity.initSelect()
        Glide.with(this@ComicComposeActivity).load("").into(this@ComicComposeActivity.findViewById<ImageView>(R.id.kxwybd_utsi_sldxdyi))
    }

    private var yjLoadingDialog: LoadingDialog? = null
    /**
     * A single LoadingDialog is created on first use and shown again on later calls rather than
     * rebuilt.
     */
    private fun loading() {
        if (yjLoadingDialog == null) {
            yjLoadingDialog = LoadingDialog(this)
            yjLoadingDialog?.show()
        } else {
            yjLoadingDialog?.show()
        }
    }

    /**
     * On failure, a new ErrorDialog is shown on each call, and then the loading dialog is
     * dismissed if it exists and is showing. When loading() has never run, yjLoadingDialog is null
     * and only the error dialog appears.
     */
    private fun unLoading(success: Boolean) {
        if (!success) ErrorDialog(this).show()
        if (yjLoadingDialog != null) {
            if (yjLoadingDialog?.isShowing()!!) {
                yjLoadingDialog?.dismiss();
            }
        }
    }

    /**
     * Starts at 1 and is replaced in initView by the "contentType" extra. It is the first argument
     * of each ComicApi.init request.
     */
    private var homeDisplayType = 1

}

/*
 * Shows a picture passed in by path and lets the user pick one of six styles: 0 for the picture as
 * it is, and 1 to 5 for cartoon renderings fetched from a remote request. Each button goes through
 * a listener class that passes its action as a callback to an ad loader. A style button sets
 * imageType and calls toCreateComicImage, which shows a cached bitmap or starts loadRxml. loadRxml
 * compresses the file with Luban and hands it to CompressListener, whose reply reaches loadFinish
 * or unLoading on the UI thread. The save button leads to toPictureComposition, and on Android 11
 * and later it first goes through the all-files permission step.
 */
package com.bramerel.app.ui.effect

import android.app.AlertDialog
import android.content.ContentValues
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
import com.bumptech.glide.Glide
import com.cq.scan.smsm.R
import com.eyyun.util.BitmapUtils
import com.eyyun.util.ClickUtils
import com.eyyun.util.LayoutUtils
import com.eyyun.util.StringCodec
import com.eyyun.util.ToastUtils
import com.ui.main.base.BaseActivity
import com.torvefen.wweer.yutry.ErrorDialog
import com.torvefen.wweer.yutry.LoadingDialog
import me.shaohui.advancedluban.Luban

/**
 * @desc: 照片转换为漫画风格并保存
 */
class CartoonPhotoActivity: BaseActivity() {


    override fun initData() {
    }
    /**
     * One cached result for each cartoon style, matched to imageType 1 to 5. A null slot means
     * that style has not been produced yet, so toCreateComicImage sends a new request for it.
     */
    var bitmap1:Bitmap? = null
    var bitmap2:Bitmap? = null
    var bitmap3:Bitmap? = null
    var bitmap4:Bitmap? = null
    var bitmap5:Bitmap? = null
    /**
     * Source picture from the "imageUri" extra. Glide uses it as an image source, and BitmapUtils
     * and Luban read it as a file path.
     */
    var iamgeUris:String? = null
    /**
     * Value of the "contentType" extra, default 1, which CompressListener passes unchanged as the
     * first argument of the remote request.
     */
    var type:Int = 1
    var imageType:Int = 0//0 原图、1 日系头部、2 日漫、3 韩漫、4经典 、5腾讯
    override fun setLayoutId(): Int = R.layout.snoy_acnepu
    override fun initView(savedInstanceState: Bundle?) {
        val titleLayout = findViewById<RelativeLayout>(R.id.yhplaw_hggb)
        LayoutUtils.setPaddingSmart(this,titleLayout)
        type = intent.getIntExtra("contentType",1)
        iamgeUris = intent?.getStringExtra("imageUri")
        // Both views start with the source picture. Only zxca_evytt is later replaced by cartoon
        // results, while afde_rwychkr keeps the original and shows a placeholder until it loads.
        Glide.with(this).load(iamgeUris).into(findViewById<ImageView>(R.id.zxca_evytt))
        Glide.with(this).load(iamgeUris).placeholder(R.mipmap.khhmi_lxzqu_izepkqh).into(findViewById<ImageView>(R.id.afde_rwychkr))
        // Starting on style 0 means initSelect shows only the first selection marker.
        imageType = 0
        initSelect()
        ClickUtils.doubleClick(findViewById<TextView>(R.id.rqtfq_dijs_tnljiqd), FullAdClickListener(this))
        findViewById<ImageView>(R.id.beqhbf_iamm_tfhkc).setOnClickListener{
            finish()
        }
        // The buttons map in order to imageType values: RewardAdClickListener sets 0,
        // RewardAdClickListener2 sets 1, and so on up to RewardAdClickListener6, which sets 5.
        ClickUtils.doubleClick(findViewById<RelativeLayout>(R.id.pyzqb_iewgrqm), RewardAdClickListener(this))
        ClickUtils.doubleClick(findViewById<RelativeLayout>(R.id.xpfrny_pustne), RewardAdClickListener2(this))
        ClickUtils.doubleClick(findViewById<RelativeLayout>(R.id.njdcbe_fjkie_sfzhoo), RewardAdClickListener3(this))
        ClickUtils.doubleClick(findViewById<RelativeLayout>(R.id.ocrzjy_geux_unrh), RewardAdClickListener4(this))
        ClickUtils.doubleClick(findViewById<RelativeLayout>(R.id.znbgayw_mjxini), RewardAdClickListener5(this))
        ClickUtils.doubleClick(findViewById<RelativeLayout>(R.id.gcrkv_lxwe_rxljyc),RewardAdClickListener6(this))
    }

    /**
     * On Android 11 and later without all-files access, this shows a dialog whose button opens the
     * system setting, and the result comes back to onActivityResult with requestCode. On that path
     * then is never invoked, so the save continues only from onActivityResult. In every other case
     * then runs at once.
     */
    fun requestManageStorage(requestCode: Int = 1001, then: (() -> Unit)? = null) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !Environment.isExternalStorageManager()) {
            AlertDialog.Builder(this)
                .setMessage("本程序需要您同意允许访问所有文件权限")
                .setPositiveButton("确定") { _, _ ->
                    val intent = Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION)
                    startActivityForResult(intent, requestCode)
                }
                .show()
        } else {
            then?.invoke()
        }
    }
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The value 1001 matches the default requestCode, so a call made with another code gets no
        // follow-up here. Access is checked again because the user may come back from the setting
        // without granting it.
        if (requestCode == 1001) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !Environment.isExternalStorageManager()){
                ToastUtils.showLong("无法使用文件权限")
                return
            }
            toPictureComposition()
        }
    }

    /**
     * Shows exactly the one marker whose index equals imageType; a value outside 0 to 5 hides all
     * six.
     */
    private fun initSelect(){
        findViewById<View>(R.id.twmigz_xkpo).visibility = if (imageType == 0) View.VISIBLE else View.GONE
        findViewById<View>(R.id.zczgg_xaqbo_kbnfb).visibility = if (imageType == 1) View.VISIBLE else View.GONE
        findViewById<View>(R.id.axxtx_pohqjz_qhcroc).visibility = if (imageType == 2) View.VISIBLE else View.GONE
        findViewById<View>(R.id.uumh_bmfheh).visibility = if (imageType == 3) View.VISIBLE else View.GONE
        findViewById<View>(R.id.lxyiu_wusr_cfautkx).visibility = if (imageType == 4) View.VISIBLE else View.GONE
        findViewById<View>(R.id.yrawsmm_airiby).visibility = if (imageType == 5) View.VISIBLE else View.GONE
    }

    /**
     * Saves the selected picture. Style 0 re-reads the source file and writes it out again, while
     * styles 1 to 5 save the cached bitmap. A style whose bitmap is still null reaches savePicture
     * as null and only shows the failure toast.
     */
    internal fun toPictureComposition(){
        when(imageType){
            0 -> {
                //保存原图,文件就是iamgeuris解码的原始图片
                val filePath = BitmapUtils.saveBitmap(BitmapUtils.bytes2Bitmap(BitmapUtils.readFileByBytes(iamgeUris)),this)
                // The media scan broadcast makes the written file visible to gallery apps. This
                // branch adds no MediaStore row and relies on the scan alone.
                sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://$filePath")))
                ToastUtils.showLong("保存完成")
                finish()
            }
            1 -> savePicture(bitmap1)
            2 -> savePicture(bitmap2)
            3 -> savePicture(bitmap3)
            4 -> savePicture(bitmap4)
            5 -> savePicture(bitmap5)
        }
    }

    /**
     * Writes the bitmap with BitmapUtils, registers the path in MediaStore as JPEG, triggers a
     * media scan and closes the screen. A null bitmap means the cartoon was never produced. Any
     * other exception leaves the screen open and shows a failure toast.
     */
    private fun savePicture(bitmap: Bitmap? = null){
        try {
            if(bitmap != null){
                val filePath = BitmapUtils.saveBitmap(bitmap,this)
                val values = ContentValues()
                values.put(MediaStore.Images.Media.DATA, filePath)
                values.put(MediaStore.Images.Media.MIME_TYPE,"image/jpeg")
                // saveBitmap has stored it in the album; where MediaStore refuses a second row by
                // path, the picture stays saved.
                try {
                    contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
                } catch (e: Exception) {
                }
                sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://$filePath")))
                ToastUtils.showLong("保存完成")
                // The screen closes only after a successful save, so after a failure the user can
                // retry from the same screen.
                finish()
            }else{
                ToastUtils.showLong("图像合成失败，请重新合成")
            }
        }catch (e:Exception){
            e.printStackTrace()
            ToastUtils.showLong("保存失败")
        }
    }

    /**
     * Starts producing the cartoon for the current imageType. It shows the loading dialog, maps
     * the style to its request name, compresses the source file and lets CompressListener send it.
     * Style 0 and any unknown value have no request name, so the dialog closes at once and an
     * error dialog appears.
     */
    fun loadRxml(){
        loading()
        //1 日系头部 2 日漫，3 韩漫，

        val cartoonType = when(imageType){
            1 -> "jpcartoon_head"
            2 -> "jpcartoon"
            3 -> "hkcartoon"
            4 -> "classic_cartoon"
            5 -> "tccartoon"
            else -> ""
        }
        if (cartoonType.isEmpty()){
            unLoading(false)
            return
        }
        // The result arrives asynchronously in CompressListener.onSuccess or onError, which carry
        // cartoonType forward to the request.
        Luban.compress(this,BitmapUtils.getFileByPath(iamgeUris)).putGear(4
        ).launch(CompressListener(this,cartoonType))
    }

    /**
     * Runs on the UI thread with the server's string reply. It decodes the reply to bytes, builds
     * a bitmap, stores it in the slot for imageType and shows it in the preview. The slot is
     * chosen by imageType at the moment the reply arrives, not when the request was sent.
     */
    internal fun loadFinish(data:String){
        when(imageType){
            1 -> {
                bitmap1 = BitmapUtils.bytes2Bitmap(StringCodec.decode(data))
                Glide.with(this).load(bitmap1).into(findViewById<ImageView>(R.id.zxca_evytt))
            }
            2 -> {
                bitmap2 = BitmapUtils.bytes2Bitmap(StringCodec.decode(data))
                Glide.with(this).load(bitmap2).into(findViewById<ImageView>(R.id.zxca_evytt))
            }
            3 -> {
                bitmap3 = BitmapUtils.bytes2Bitmap(StringCodec.decode(data))
                Glide.with(this).load(bitmap3).into(findViewById<ImageView>(R.id.zxca_evytt))
            }
            4 -> {
                bitmap4 = BitmapUtils.bytes2Bitmap(StringCodec.decode(data))
                Glide.with(this).load(bitmap4).into(findViewById<ImageView>(R.id.zxca_evytt))
            }
            5 -> {
                bitmap5 = BitmapUtils.bytes2Bitmap(StringCodec.decode(data))
                Glide.with(this).load(bitmap5).into(findViewById<ImageView>(R.id.zxca_evytt))
            }
        }
    }

    /**
     * Applies a new style choice by refreshing the markers and clearing the preview. It then shows
     * the source for style 0, shows a cached cartoon, or calls loadRxml when that style's slot is
     * still null, so a second tap on a produced style sends no request.
     */
    internal fun toCreateComicImage(){
        resetui()
        when(imageType){
            0 -> Glide.with(this).load(iamgeUris).into(findViewById<ImageView>(R.id.zxca_evytt))
            1 -> if(bitmap1 == null) loadRxml() else Glide.with(this).load(bitmap1).into(findViewById<ImageView>(R.id.zxca_evytt))
            2 -> if(bitmap2 == null) loadRxml() else Glide.with(this).load(bitmap2).into(findViewById<ImageView>(R.id.zxca_evytt))
            3 -> if(bitmap3 == null) loadRxml() else Glide.with(this).load(bitmap3).into(findViewById<ImageView>(R.id.zxca_evytt))
            4 -> if(bitmap4 == null) loadRxml() else Glide.with(this).load(bitmap4).into(findViewById<ImageView>(R.id.zxca_evytt))
            5 -> if(bitmap5 == null) loadRxml() else Glide.with(this).load(bitmap5).into(findViewById<ImageView>(R.id.zxca_evytt))
        }
    }

    private fun resetui(){
        initSelect()
        Glide.with(this).load("").into(findViewById<ImageView>(R.id.zxca_evytt))
    }

    /**
     * Creates one LoadingDialog on first use and reuses it for every later request on this screen.
     */
    private fun loading(){
       if (yjLoadingDialog == null){
           yjLoadingDialog = LoadingDialog(this)
           yjLoadingDialog?.show()
       }else {
           yjLoadingDialog?.show()
       }
    }

    private var yjLoadingDialog: LoadingDialog? = null

    /**
     * Closes the loading dialog if it is showing, and when success is false it first opens an
     * ErrorDialog. ComicResultCallback and CompressErrorTask call it on the UI thread, and
     * loadRxml calls it directly for styles without a request name.
     */
    internal fun unLoading(success: Boolean) {
        if (!success){
            ErrorDialog(this).show()
        }
        // The outer let runs only when the dialog exists, and the inner check dismisses it only
        // while it is showing.
        yjLoadingDialog ?.isShowing?.let {
            if (yjLoadingDialog?.isShowing == true){
                yjLoadingDialog ?.dismiss()
            }
        }
    }
}

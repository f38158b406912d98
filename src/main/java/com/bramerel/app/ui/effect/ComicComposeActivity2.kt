/*
 * Lets the user pick one of eight looks for a single image passed in by intent, preview the
 * choice, and save it to the device. Choice 0 is the image as passed. Choices 1 to 7 map to style
 * keys, which are sent through ComicApi along with a compressed, StringCodec-encoded copy of the
 * image. Each decoded result is cached in its own bitmap field, so a later tap on the same choice
 * shows it without a new request. imageType is the shared state: every option click sets it first,
 * and the selection markers, preview, request style and save target all read it afterwards. On
 * Android 11 and up, saving first passes an all-files-access check, and a successful save shows a
 * dialog whose button closes the activity.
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
import com.eyyun.util.ConfigStore
import com.eyyun.util.LayoutUtils
import com.eyyun.util.StringCodec
import com.eyyun.util.ToastUtils
import com.ui.main.base.BaseActivity
import app.volc.visual.sign.VisualRequest as ComicApi
import com.torvefen.wweer.yutry.ErrorDialog
import com.torvefen.wweer.yutry.LoadingDialog
import com.torvefen.wweer.yutry.ResultCallback
import com.lormetec.dialog.TipDialog

import java.io.File

import me.shaohui.advancedluban.Luban
import me.shaohui.advancedluban.OnCompressListener

class ComicComposeActivity2 : BaseActivity() {

    /**
     * Cached style results for imageType 1 to 7 in order. Each stays null until loadFinish decodes
     * a response for its index. A null entry makes toCreateComicImage request it and makes
     * savePicture refuse to save.
     */
    var bitmap1: Bitmap? = null
    var bitmap2: Bitmap? = null
    var bitmap3: Bitmap? = null
    var bitmap4: Bitmap? = null
    var bitmap5: Bitmap? = null
    var bitmap6: Bitmap? = null
    var bitmap7: Bitmap? = null
    /**
     * 0 selects the image as passed in and 1 to 7 select a style. Each option click sets it before
     * toCreateComicImage runs, and initSelect, loadRxml, loadFinish and toPictureComposition read
     * it.
     */
    private var imageType = 0
    /**
     * The raw intent string is used both as a Glide source and as a file path for
     * BitmapUtils.readFileByBytes and getFileByPath. Saving choice 0 and compressing for a request
     * therefore depend on it being a readable path.
     */
    private var imageUris: String? = null

    private var successfullySavedDialog: TipDialog? = null


    /**
     * Created on the first loading() call and reused afterwards; unLoading only dismisses it.
     */
    private var yjLoadingDialog: LoadingDialog? = null

    override fun initView(savedInstanceState: Bundle?) {

        val rootLayout = findViewById<RelativeLayout>(R.id.zolxi_yqhce_chzphtt)
        LayoutUtils.setPaddingSmart(this, rootLayout)


        if (intent != null) {
            // contentType defaults to 1, the same as the field default; it is only forwarded to
            // ComicApi.init.
            homeDisplayType = intent.getIntExtra("contentType", 1)
            imageUris = intent.getStringExtra("imageUri")
        }
        // The same source is shown in the main preview and in the second image view, which also
        // gets a placeholder while it loads.
        Glide.with(this).load(imageUris).into(findViewById<ImageView>(R.id.uyrpm_qwcw))
        Glide.with(this).load(imageUris).placeholder(R.mipmap.khhmi_lxzqu_izepkqh).into(findViewById<ImageView>(R.id.tswkvnd_adje_kpgh))



        // Starts on the unchanged image, so the first initSelect shows only the marker for option
        // 0.
        imageType = 0
        initSelect()
        ClickUtils.doubleClick(findViewById<TextView>(R.id.afddnx_ctiixpv_gelrgjn), object : ClickUtils.OnEvent {
            override fun onEventClick() {
                // From Android 11, saving goes through requestManageStorage, which runs
                // toPictureComposition right away only if access is already granted; otherwise
                // onActivityResult resumes it.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    requestManageStorage(then = { toPictureComposition() })
                }else{
                    toPictureComposition()
                }
            }
        })
        findViewById<ImageView>(R.id.iqdrob_nsnk).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                finish()
            }
        })






        // Each of the eight option buttons sets imageType to its index before calling
        // toCreateComicImage, which reads it. For example, the button for index 3 either shows the
        // cached bitmap3 or requests the "angel" style.
        ClickUtils.doubleClick(findViewById(R.id.ganl_ngwcf_mgeq), object : ClickUtils.OnEvent {
            override fun onEventClick() {
                imageType = 0
                toCreateComicImage()
            }
        })



        ClickUtils.doubleClick(findViewById<View>(R.id.ohfignc_mzwjw), object : ClickUtils.OnEvent {
            override fun onEventClick() {
                imageType = 1
                toCreateComicImage()
            }
        })


        ClickUtils.doubleClick(findViewById<View>(R.id.hjshqn_vhdoq), object : ClickUtils.OnEvent {
            override fun onEventClick() {
                imageType = 2
                toCreateComicImage()
            }
        })

        ClickUtils.doubleClick(findViewById<View>(R.id.mzza_dqma_tumb), object : ClickUtils.OnEvent {
            override fun onEventClick() {
                imageType = 3
                toCreateComicImage()
            }
        })

        ClickUtils.doubleClick(findViewById<View>(R.id.sicfdg_plgzlkn_tijibun), object : ClickUtils.OnEvent {
            override fun onEventClick() {
                imageType = 4
                toCreateComicImage()
            }
        })

        ClickUtils.doubleClick(findViewById<View>(R.id.qteq_hyseuk_xgty), object : ClickUtils.OnEvent {
            override fun onEventClick() {
                imageType = 5
                toCreateComicImage()
            }
        })


        ClickUtils.doubleClick(findViewById<View>(R.id.qaozy_sdshmal_mpkuqx), object : ClickUtils.OnEvent {
            override fun onEventClick() {
                imageType = 6
                toCreateComicImage()
            }
        })


        ClickUtils.doubleClick(findViewById<View>(R.id.ndlcx_uxnyy_geidkrr), object : ClickUtils.OnEvent {
            override fun onEventClick() {
                imageType = 7
                toCreateComicImage()
            }
        })
    }
   /**
    * When access is missing, the dialog sends the user to the system settings screen and returns
    * without calling then. Work resumes only through onActivityResult, which checks for code 1001
    * and calls toPictureComposition itself, so a different requestCode or a different then would
    * not be resumed there. Below Android 11, then runs at once.
    */
   fun requestManageStorage(requestCode: Int = 1001, then: (() -> Unit)? = null) {
       // Android 11 检查所有文件权限
       if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R &&
           !Environment.isExternalStorageManager()) {

           AlertDialog.Builder(this)
               .setMessage("本程序需要您同意允许访问所有文件权限")
               .setPositiveButton("确定") { _, _ ->
                   val intent = Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION)
                   startActivityForResult(intent, requestCode)
               }.show()

           return
       }
       // 权限已授予，执行后续操作
       then?.invoke()
   }
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the code used by requestManageStorage is handled. Access is checked again because
        // the settings screen can be left without granting it.
        if(requestCode==1001){
            // Android 11 再次检查权限
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R &&
                !Environment.isExternalStorageManager()) {
                ToastUtils.showLong("无法使用文件权限")
            } else {
                toPictureComposition()
            }
        }
    }
    override fun initData() {}


    override fun setLayoutId(): Int {
        return R.layout.hieg_qiwxt_mnkpz
    }

    /**
     * Shows the single selection marker whose index equals imageType and hides the other seven; a
     * value outside 0 to 7 hides all of them.
     */
    private fun initSelect() {

        val typeSelectView0 = findViewById<View>(R.id.twmigz_xkpo)
        typeSelectView0.setVisibility(if (imageType == 0) View.VISIBLE else View.GONE)


        val typeSelectView1 = findViewById<View>(R.id.zczgg_xaqbo_kbnfb)
        typeSelectView1.setVisibility(if (imageType == 1) View.VISIBLE else View.GONE)
        val typeSelectView2 = findViewById<View>(R.id.axxtx_pohqjz_qhcroc)
        typeSelectView2.setVisibility(if (imageType == 2) View.VISIBLE else View.GONE)
        val typeSelectView3 = findViewById<View>(R.id.uumh_bmfheh)
        typeSelectView3.setVisibility(if (imageType == 3) View.VISIBLE else View.GONE)
        val typeSelectView4 = findViewById<View>(R.id.lxyiu_wusr_cfautkx)
        typeSelectView4.setVisibility(if (imageType == 4) View.VISIBLE else View.GONE)
        val typeSelectView5 = findViewById<View>(R.id.yrawsmm_airiby)
        typeSelectView5.setVisibility(if (imageType == 5) View.VISIBLE else View.GONE)
        val typeSelectView6 = findViewById<View>(R.id.cproccx_rgmyilq)
        typeSelectView6.setVisibility(if (imageType == 6) View.VISIBLE else View.GONE)
        val typeSelectView7 = findViewById<View>(R.id.vfgnspv_cvmuzzb_ripe)
        typeSelectView7.setVisibility(if (imageType == 7) View.VISIBLE else View.GONE)

    }

    /**
     * This is the first argument of every ComicApi.init request.
     */
    private var homeDisplayType:Int = 1
    /**
     * 保存图片到手机
     */
    fun toPictureComposition() {
        // Index 0 re-reads the file at imageUris and saves a decoded copy, while 1 to 7 save the
        // cached style bitmap. Only the 1 to 7 path records the save in the stored "templates"
        // list.
        when (imageType) {
            0 -> {
                val savePath = BitmapUtils.saveBitmap(BitmapUtils.bytes2Bitmap(BitmapUtils.readFileByBytes(imageUris)), this)
                // Asks the media scanner to index the new file so it appears in galleries.
                sendBroadcast(Intent(
                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    Uri.parse("file://$savePath")))
                successfullySaved()
            }

            1 -> savePicture(bitmap1)
            2 -> savePicture(bitmap2)
            3 -> savePicture(bitmap3)
            4 -> savePicture(bitmap4)
            5 -> savePicture(bitmap5)
            6 -> savePicture(bitmap6)
            7 -> savePicture(bitmap7)
        }
    }

    /**
     * A null bitmap means the style result is not cached yet, so the user gets the re-compose
     * toast instead of a save. Any exception from saving or storing is caught and shown as the
     * save-failure toast.
     */
    private fun savePicture(bitmap: Bitmap? = null
    ) {
        try {
            if (bitmap != null) {
               val savePath = BitmapUtils.saveBitmap(bitmap, this)
                    val contentValues = ContentValues()
                    contentValues.put(MediaStore.Images.Media.DATA, savePath)
                contentValues.put(MediaStore.Images.Media.MIME_TYPE, "image/commic")
                    sendBroadcast(Intent(
                        Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                        Uri.parse("file://$savePath")))

                    //保存路径
                val templateConfig:MutableList<String> = mutableListOf()
                // The saved path goes first in the stored "templates" list. An existing list gets
                // it inserted at index 0 and is written back, while a missing or empty list is
                // replaced by a new list holding only this path. Both branches end in
                // successfullySaved, and a null savePath throws at !! and lands in the catch.
                val list: MutableList<String> = ConfigStore.getInstance().getDataList("templates") // 获取整个列表
                if(list.isNullOrEmpty()){
                    templateConfig.add(savePath!!)
                }else{
                    list.add(0,savePath!!)
                    ConfigStore.getInstance().setDataList("templates",list)
                    successfullySaved()
                    return
                }


                ConfigStore.getInstance().setDataList("templates",templateConfig)
                successfullySaved()

            } else {
                ToastUtils.showLong("图像合成失败，请重新合成")
            }
        } catch (e: Exception) {
            e.printStackTrace()
                ToastUtils.showLong("保存失败")
        }
    }


    /**
     * Maps imageType to a style key, compresses the file at imageUris with Luban, encodes the
     * compressed bytes with StringCodec, and sends them with the key through ComicApi.init. The
     * loading dialog is shown first, and every exit path calls unLoading: true on a response, and
     * false on a compression error, a request error, or when no key matches (index 0). UI work is
     * posted with runOnUiThread because the callbacks may arrive off the main thread.
     */
    fun loadRxml() {
        loading()
        var type: String = ""
        when (imageType) {

            1 -> type = "pixar"
            2 -> type = "3d_cartoon"
            3 -> type = "angel"
            4 -> type = "demon"
            5->type = "amcartoon"
            6->type = "bopu_cartoon"
            7->type = "ukiyoe_cartoon"
        }
        if (type.isEmpty()) {
            unLoading(false)
            return
        }


        Luban.compress(this, BitmapUtils.getFileByPath(imageUris))
            .putGear(4).launch(object : OnCompressListener {
                override fun onStart() {

                }

                override fun onSuccess(file: File?) {
                    // If Luban reports no file, file?. passes a null path to readFileByBytes.
                    val image = StringCodec.encode(BitmapUtils.readFileByBytes(file?.absolutePath))
                    val comicApi = ComicApi()
                    comicApi.init(homeDisplayType,image,"","",-1, type, object : ResultCallback {
                        override fun finish(data: String?) {

                            runOnUiThread(object : Runnable {
                                override fun run() {
                                    unLoading(true)
                                    // The response string is asserted non-null here before
                                    // loadFinish decodes it into its bitmap slot.
                                    loadFinish(data!!)
                                }
                            })

                        }
                        override fun error() {
                            runOnUiThread(object : Runnable {
                                override fun run() {
                                    unLoading(false)
                                }
                            })
                        }


                    })
                }

                override fun onError(e: Throwable?) {
                    runOnUiThread(object : Runnable {
                        override fun run() {
                            unLoading(false)
                        }
                    })
                }

            })

    }


    /**
     * Decodes the StringCodec response into a bitmap, caches it in the field for the imageType
     * that is current when the callback runs, and shows it in the main preview. Index 0 or an
     * unknown index does nothing.
     */
    fun loadFinish(data: String) {

        when (imageType) {


            1 -> {
                bitmap1 = BitmapUtils.bytes2Bitmap(StringCodec.decode(data))
                Glide.with(this).load(bitmap1).into(findViewById<ImageView>(R.id.uyrpm_qwcw))
            }
            2 -> {
                bitmap2 = BitmapUtils.bytes2Bitmap(StringCodec.decode(data))
                Glide.with(this).load(bitmap2).into(findViewById<ImageView>(R.id.uyrpm_qwcw))
            }
            3 -> {
                bitmap3 = BitmapUtils.bytes2Bitmap(StringCodec.decode(data))
                Glide.with(this).load(bitmap3).into(findViewById<ImageView>(R.id.uyrpm_qwcw))
            }
            4 -> {
                bitmap4 = BitmapUtils.bytes2Bitmap(StringCodec.decode(data))
                Glide.with(this).load(bitmap4).into(findViewById<ImageView>(R.id.uyrpm_qwcw))
            }
            5 -> {
                bitmap5 = BitmapUtils.bytes2Bitmap(StringCodec.decode(data))
                Glide.with(this).load(bitmap5).into(findViewById<ImageView>(R.id.uyrpm_qwcw))
            }
            6 -> {
                bitmap6 = BitmapUtils.bytes2Bitmap(StringCodec.decode(data))
                Glide.with(this).load(bitmap6).into(findViewById<ImageView>(R.id.uyrpm_qwcw))
            }
            7 -> {
                bitmap7 = BitmapUtils.bytes2Bitmap(StringCodec.decode(data))
                Glide.with(this).load(bitmap7).into(findViewById<ImageView>(R.id.uyrpm_qwcw))
            }
        }
    }


    /**
     * Refreshes the markers through resetui. Then it reloads the source for index 0, and for 1 to
     * 7 it shows the cached bitmap or calls loadRxml while that bitmap is still null. A style is
     * therefore requested again only until a response has been cached.
     */
    private fun toCreateComicImage() {

        resetui()
        when (imageType) {

            0 -> {
                Glide.with(this).load(imageUris).into(findViewById<ImageView>(R.id.uyrpm_qwcw))
            }

            1 -> {
                if (bitmap1 == null) {
                    loadRxml()
                } else {
                    Glide.with(this).load(bitmap1).into(findViewById<ImageView>(R.id.uyrpm_qwcw))
                }
            }

            2 -> {
                if (bitmap2 == null) {
                    loadRxml()
                } else {
                    Glide.with(this).load(bitmap2).into(findViewById<ImageView>(R.id.uyrpm_qwcw))
                }
            }

            3 -> {
                if (bitmap3 == null) {
                    loadRxml()
                } else {
                    Glide.with(this).load(bitmap3).into(findViewById<ImageView>(R.id.uyrpm_qwcw))
                }
            }

            4 -> {
                if (bitmap4 == null) {
                    loadRxml()
                } else {
                    Glide.with(this).load(bitmap4).into(findViewById<ImageView>(R.id.uyrpm_qwcw))
                }
            }

            5 -> {
                if (bitmap5 == null) {
                    loadRxml()
                } else {
                    Glide.with(this).load(bitmap5).into(findViewById<ImageView>(R.id.uyrpm_qwcw))
                }
            }

            6 -> {
                if (bitmap6 == null) {
                    loadRxml()
                } else {
                    Glide.with(this).load(bitmap6).into(findViewById<ImageView>(R.id.uyrpm_qwcw))
                }
            }
            7 -> {
                if (bitmap7 == null) {
                    loadRxml()
                } else {
                    Glide.with(this).load(bitmap7).into(findViewById<ImageView>(R.id.uyrpm_qwcw))
                }
            }


        }

    }

    /**
     * Updates the markers for the new imageType and gives the main preview a new load request
     * before the chosen image is loaded into it.
     */
    private fun resetui() {
        initSelect()
        Glide.with(this).load("").into(findViewById<ImageView>(R.id.uyrpm_qwcw))
    }

    private fun loading() {
        if (yjLoadingDialog == null) {
            yjLoadingDialog = LoadingDialog(this)
            yjLoadingDialog!!.show()
        } else {
            yjLoadingDialog!!.show()
        }
    }

    fun unLoading(success: Boolean) {
        // A false result shows a new ErrorDialog each time. The loading dialog is then dismissed
        // if it exists and is showing.
        if (!success) {
            val errorDialog = ErrorDialog(this)
            errorDialog.show()
        }
        if (yjLoadingDialog != null) {
            if (yjLoadingDialog!!.isShowing()) {
                yjLoadingDialog!!.dismiss()
            }
        }
    }

    /**
     * 成功保存对话框
     */
    private fun successfullySaved() {
        // The dialog is created once, but its listener is set again on every call. Its know()
        // button finishes the activity, so any successful save ends this screen.
        if (successfullySavedDialog == null) {
            successfullySavedDialog = TipDialog(this)
        }
        successfullySavedDialog?.setOnSelectButtonListener(object :TipDialog.OnSelectQuitListener{
            override fun know() {
                finish()
            }
        })
        successfullySavedDialog!!.show()
    }
}

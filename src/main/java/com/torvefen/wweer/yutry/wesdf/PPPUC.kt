/*
 * Shows a picked photo beside seven cartoon styles and lets the user preview and save any of them.
 * initView reads the image path and content type from the launching Intent, then binds each style
 * button to set styleIndex and call refreshPreview. refreshPreview shows a cached Bitmap for that
 * style; when there is none, requestCartoonize compresses the file with Luban, Base64-encodes it
 * and sends it with a style key to CartoonApi, and loadResultImage decodes the reply into the
 * field for the current styleIndex. styleIndex is the state every step reads, so the save button
 * writes whichever image that index selects, after asking for all-files access on Android 11 and
 * newer.
 */
package com.torvefen.wweer.yutry.wesdf

import android.app.AlertDialog
import android.content.ContentValues
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.cq.scan.smsm.R
import com.torvefen.wweer.kkkkj.PPPYA
import java.io.File
import java.util.ArrayList
import com.eyyun.util.StringCodec as Base64Util
import app.util.network.ClickHelper
import com.eyyun.util.BitmapUtils as ImageUtil
import com.eyyun.util.ConfigStore
import com.eyyun.util.LayoutUtils as StatusBarHelper
import com.eyyun.util.ToastUtils as ToastUtil
import app.volc.visual.sign.VisualRequest as CartoonApi
import app.volc.visual.sign.SortDialogBase as CartoonCallback
import com.torvefen.wweer.yutry.LoadingDialog
import com.torvefen.wweer.yutry.ErrorDialog as FailDialog
import app.export.dialog.SuccessDialog
import me.shaohui.advancedluban.Luban
import me.shaohui.advancedluban.OnCompressListener

/**
 * 卡通化风格选择与合成结果页：原图 + 7 种风格，可预览并保存。
 */
class PPPUC : PPPYA() {

    private var imageUri: String? = null
    /**
     * Read from the "contentType" Intent extra, defaulting to 1, and passed unchanged as the first
     * argument of CartoonApi.init.
     */
    private var contentType = 1  //合成图片类型

    //内容是否需要重新请求
    private var demonBitmap: Bitmap? = null        //小恶魔结果图
    /**
     * Each style's result stays null until its request succeeds; a non-null field lets
     * refreshPreview show it again without a new request, and these caches live only as long as
     * this Activity.
     */
    private var pixarBitmap: Bitmap? = null        //皮克斯结果图
    private var angelBitmap: Bitmap? = null        //天使结果图
    private var amcartoonBitmap: Bitmap? = null    //动漫结果图
    private var ukiyoeBitmap: Bitmap? = null       //浮世绘 -> ukiyoe_cartoon
    private var bopuBitmap: Bitmap? = null         //波普   -> bopu_cartoon
    private var cartoon3dBitmap: Bitmap? = null      //3D 卡通

    /**
     * 0 is the original photo and 1–7 map to pixar, 3d_cartoon, angel, demon, amcartoon,
     * bopu_cartoon and ukiyoe_cartoon, in the same order in refreshPreview, requestCartoonize,
     * loadResultImage, invokeSaveResult and updateSelectionViews, so a new style must be added to
     * all five.
     */
    private var styleIndex = 0 //选择的风格

    /**
     * Created lazily in showProgressDialog and then reused, as successDialog is in showExitDialog.
     */
    private var progressDialog: LoadingDialog? = null   //加载动画
    private var successDialog: SuccessDialog? = null      //保存成功

    override fun getLayoutId(): Int {
        return 2131427523
    }
    override fun initEvent() {

    }

    override fun initView(savedInstanceState: Bundle?) {
        // Pads the root layout for the status bar through LayoutUtils.setPaddingSmart.
        StatusBarHelper.setPaddingSmart(this, findViewById<RelativeLayout>(R.id.rl_picture_bbfx_all))
        val intent: Intent? = intent
        // When the extra is missing, imageUri stays null, so Glide loads nothing and later file
        // reads receive a null path.
        if (intent != null) {
            //获取传递过来的图片类型以及图片地址
            contentType = intent.getIntExtra("contentType", 1)
            imageUri = intent.getStringExtra("imageUri")
        }

        //加载图片
        Glide.with(this).load(imageUri).into(findViewById<ImageView>(R.id.iv_picture_rxtx_picture))
        // The original photo is loaded twice: into the large preview and into the thumbnail of the
        // original button, the latter with a placeholder.
        Glide.with(this).load(imageUri).placeholder(2131492883).into(findViewById<ImageView>(R.id.iv_picture_rxtx_yuantu))

        /**
         * 风格切换
         */
        styleIndex = 0 //第一个选项-->原图 选中
        // Marks the original button as selected before any click; no cartoon request is made when
        // the page opens.
        updateSelectionViews()
        //保存图片
        ClickHelper.instance.bindClick(findViewById<TextView>(R.id.tv_picture_bbfx_save),
            object : ClickHelper.OnClickAction {
                override fun perform() {
                    // On Android 11 and newer, saving goes through requestStoragePermission, which
                    // runs invokeSaveResult at once if all-files access is already granted or
                    // opens system settings, with onActivityResult resuming the save; older
                    // versions save directly.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        requestStoragePermission { invokeSaveResult() }
                    } else {
                        invokeSaveResult()
                    }
                }
            })

        //关闭合成页
        findViewById<ImageView>(R.id.iv_picture_bbfx_close).setOnClickListener { finish() }

        //原图按钮的点击事件
        ClickHelper.instance.bindClick(findViewById<RelativeLayout>(R.id.rl_picture_rxtx_yuantu),
            object : ClickHelper.OnClickAction {
                // Each style button only sets styleIndex and calls refreshPreview; its number must
                // match the when branches that follow.
                override fun perform() {
                    styleIndex = 0
                    refreshPreview()
                }
            })

        //皮克斯
        ClickHelper.instance.bindClick(findViewById<RelativeLayout>(R.id.rl_picture_rxtx_prs),
            object : ClickHelper.OnClickAction {
                override fun perform() {
                    styleIndex = 1
                    refreshPreview()
                }
            })

        //3D卡通
        ClickHelper.instance.bindClick(findViewById<RelativeLayout>(R.id.rl_picture_rxtx_3dkt),
            object : ClickHelper.OnClickAction {
                override fun perform() {
                    styleIndex = 2
                    refreshPreview()
                }
            })

        //天使
        ClickHelper.instance.bindClick(findViewById<RelativeLayout>(R.id.rl_picture_rxtx_tianshi),
            object : ClickHelper.OnClickAction {
                override fun perform() {
                    styleIndex = 3
                    refreshPreview()
                }
            })

        //恶魔
        ClickHelper.instance.bindClick(findViewById<RelativeLayout>(R.id.rl_picture_rxtx_emo),
            object : ClickHelper.OnClickAction {
                override fun perform() {
                    styleIndex = 4
                    refreshPreview()
                }
            })

        //经典动漫
        ClickHelper.instance.bindClick(findViewById<RelativeLayout>(R.id.rl_picture_rxtx_mmf),
            object : ClickHelper.OnClickAction {
                override fun perform() {
                    styleIndex = 5
                    refreshPreview()
                }
            })

        //波普风格
        ClickHelper.instance.bindClick(findViewById<RelativeLayout>(R.id.rl_picture_rxtx_bpf),
            object : ClickHelper.OnClickAction {
                override fun perform() {
                    styleIndex = 6
                    refreshPreview()
                }
            })

        //浮世绘
        ClickHelper.instance.bindClick(findViewById<RelativeLayout>(R.id.rl_picture_rxtx_fsh),
            object : ClickHelper.OnClickAction {
                override fun perform() {
                    styleIndex = 7
                    refreshPreview()
                }
            })

    }

    //清除预览区
    private fun clearPreview() {
        updateSelectionViews()
        // Loading an empty string clears the large preview so the previous style's image is not
        // left showing while a new request runs; updateSelectionViews first moves the selection
        // marker to the new styleIndex.
        Glide.with(this).load("").into(findViewById<ImageView>(R.id.iv_picture_rxtx_picture))
    }

    /**
     * 风格切换
     */
    //刷新预览图
    private fun refreshPreview() {
        clearPreview()
        // A cached Bitmap is shown immediately, while a null one starts a request whose result
        // arrives later through loadResultImage. Example: the first tap on 3D cartoon sets
        // styleIndex 2, finds cartoon3dBitmap null and calls requestCartoonize; a later tap shows
        // it from the field.
        when (styleIndex) {
            0 -> Glide.with(this).load(imageUri).into(findViewById<ImageView>(R.id.iv_picture_rxtx_picture))
            1 -> {
                if (pixarBitmap == null) {
                    requestCartoonize()
                } else {
                    Glide.with(this).load(pixarBitmap)
                        .into(findViewById<ImageView>(R.id.iv_picture_rxtx_picture))
                }
            }
            2 -> {
                if (cartoon3dBitmap == null) {
                    requestCartoonize()
                } else {
                    Glide.with(this).load(cartoon3dBitmap)
                        .into(findViewById<ImageView>(R.id.iv_picture_rxtx_picture))
                }
            }
            3 -> {
                if (angelBitmap == null) {
                    requestCartoonize()
                } else {
                    Glide.with(this).load(angelBitmap)
                        .into(findViewById<ImageView>(R.id.iv_picture_rxtx_picture))
                }
            }
            4 -> {
                if (demonBitmap == null) {
                    requestCartoonize()
                } else {
                    Glide.with(this).load(demonBitmap)
                        .into(findViewById<ImageView>(R.id.iv_picture_rxtx_picture))
                }
            }
            5 -> {
                if (amcartoonBitmap == null) {
                    requestCartoonize()
                } else {
                    Glide.with(this).load(amcartoonBitmap)
                        .into(findViewById<ImageView>(R.id.iv_picture_rxtx_picture))
                }
            }
            6 -> {
                if (bopuBitmap == null) {
                    requestCartoonize()
                } else {
                    Glide.with(this).load(bopuBitmap)
                        .into(findViewById<ImageView>(R.id.iv_picture_rxtx_picture))
                }
            }
            7 -> {
                if (ukiyoeBitmap == null) {
                    requestCartoonize()
                } else {
                    Glide.with(this).load(ukiyoeBitmap)
                        .into(findViewById<ImageView>(R.id.iv_picture_rxtx_picture))
                }
            }
        }
    }

    /**
     * 请求卡通化接口
     */
    private fun requestCartoonize() {
        //loading
        showProgressDialog()

        // type stays empty for styleIndex 0 or any value outside 1–7, and then the loading dialog
        // is closed through the failure path, which also shows FailDialog.
        var type = ""
        when (styleIndex) { //此时的styleIndex 是点击的风格按钮
            1 -> type = "pixar" //皮克斯
            2 -> type = "3d_cartoon" //3d卡通
            3 -> type = "angel" //天使
            4 -> type = "demon"  //恶魔
            5 -> type = "amcartoon" // 动漫
            6 -> type = "bopu_cartoon"// 波普
            7 -> type = "ukiyoe_cartoon" // 浮世绘
        }
        if (type.isEmpty()) {
            dismissLoading(false)
            return
        }

        // The compressed copy, not the original file, is what gets encoded and uploaded; each
        // callback posts its UI work with runOnUiThread before touching dialogs or views.
        val luban = Luban.compress(this, ImageUtil.getFileByPath(imageUri))

        luban.putGear(4)

        luban.launch(object : OnCompressListener {
            override fun onStart() {}
            override fun onSuccess(file: File?) {
                //压缩后的图片转base64再请求
                val base64 = Base64Util.encode(ImageUtil.readFileByBytes(file?.absolutePath))
                CartoonApi()
                    .init(
                        contentType,
                        base64,
                        "",
                        "",
                        -1,
                        type,
                        object : CartoonCallback {
                            // The reply string is the result image; dismissing with true hides the
                            // spinner without the fail dialog, and loadResultImage then decodes
                            // it.
                            override fun onSuccess(base64: String?) {
                                runOnUiThread {
                                    dismissLoading(true)
                                    loadResultImage(base64)
                                }
                            }

                            // A service error and a compression error end the same way: spinner
                            // closed and FailDialog shown, with no Bitmap stored, so tapping the
                            // style again retries.
                            override fun error() {
                                runOnUiThread { dismissLoading(false) }

                            }

                        })
            }

            override fun onError(e: Throwable?) {
                runOnUiThread { dismissLoading(false) }

            }
        })
    }

    //加载接口返回的结果
    private fun loadResultImage(base64: String?) {
        // Decodes the Base64 reply into a Bitmap, stores it in the field chosen by styleIndex as
        // it stands when the reply arrives, and shows it in the large preview.
        when (styleIndex) {
            1 -> {
                pixarBitmap = ImageUtil.bytes2Bitmap(Base64Util.decode(base64))
                Glide.with(this).load(pixarBitmap)
                    .into(findViewById<ImageView>(R.id.iv_picture_rxtx_picture))
            }
            2 -> {
                cartoon3dBitmap = ImageUtil.bytes2Bitmap(Base64Util.decode(base64))
                Glide.with(this).load(cartoon3dBitmap)
                    .into(findViewById<ImageView>(R.id.iv_picture_rxtx_picture))
            }
            3 -> {
                angelBitmap = ImageUtil.bytes2Bitmap(Base64Util.decode(base64))
                Glide.with(this).load(angelBitmap)
                    .into(findViewById<ImageView>(R.id.iv_picture_rxtx_picture))
            }
            4 -> {
                demonBitmap = ImageUtil.bytes2Bitmap(Base64Util.decode(base64))
                Glide.with(this).load(demonBitmap)
                    .into(findViewById<ImageView>(R.id.iv_picture_rxtx_picture))
            }
            5 -> {
                amcartoonBitmap =
                    ImageUtil.bytes2Bitmap(Base64Util.decode(base64))
                Glide.with(this).load(amcartoonBitmap)
                    .into(findViewById<ImageView>(R.id.iv_picture_rxtx_picture))
            }
            6 -> {
                bopuBitmap = ImageUtil.bytes2Bitmap(Base64Util.decode(base64))
                Glide.with(this).load(bopuBitmap)
                    .into(findViewById<ImageView>(R.id.iv_picture_rxtx_picture))
            }
            7 -> {
                ukiyoeBitmap = ImageUtil.bytes2Bitmap(Base64Util.decode(base64))
                Glide.with(this).load(ukiyoeBitmap)
                    .into(findViewById<ImageView>(R.id.iv_picture_rxtx_picture))
            }
        }
    }

    //关闭加载动画，失败时弹出失败提示
    private fun dismissLoading(isSuccess: Boolean) {
        // FailDialog is shown before the spinner is closed; the null check covers a progress
        // dialog that was never created.
        if (!isSuccess) {
            FailDialog(this).show()
        }
        val dialog = progressDialog
        if (dialog != null && dialog.isShowing) dialog.dismiss()
    }

    /***
     * 保存图片
     */
    private fun invokeSaveResult() {
        // Style 0 re-reads the original file from imageUri, saves it as a new image and asks the
        // media scanner to index it; unlike saveBitmap, it does not add the path to the
        // "templates" list.
        when (styleIndex) {
            0 -> {
                val path = ImageUtil.saveBitmap(ImageUtil.bytes2Bitmap(ImageUtil.readFileByBytes(imageUri)), this)
                sendBroadcast(
                    Intent(
                        Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                        Uri.parse("file://$path")
                    )
                )
                //弹出保存成功dialog
                showExitDialog()
            }
            // Styles 1–7 save the cached result; if that style was never generated, saveBitmap
            // receives null and shows a toast instead.
            1 -> saveBitmap(pixarBitmap)
            2 -> saveBitmap(cartoon3dBitmap)
            3 -> saveBitmap(angelBitmap)
            4 -> saveBitmap(demonBitmap)
            5 -> saveBitmap(amcartoonBitmap)
            6 -> saveBitmap(bopuBitmap)
            7 -> saveBitmap(ukiyoeBitmap)
        }
    }

    //通用的保存图片
    private fun saveBitmap(bitmap: Bitmap?) {
        // Saves the bitmap through ImageUtil.saveBitmap, broadcasts a media scan for the returned
        // path, prepends that path to the "templates" list in ConfigStore and shows the success
        // dialog; any exception on the way ends in the "保存失败" toast.
        try {
            if (bitmap != null) {
                val path = ImageUtil.saveBitmap(bitmap, this)
                val values = ContentValues()
                values.put(MediaStore.MediaColumns.DATA, path)
                values.put(MediaStore.Images.Media.MIME_TYPE, "image/commic")

                //通知系统相册扫码这个文件
                sendBroadcast(
                    Intent(
                        Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                        Uri.parse("file://$path")
                    )
                )
                //读取已保存的图片列表
                var resultImage: MutableList<String> = ArrayList()
                // Example: a stored list [a, b] plus new path c becomes [c, a, b]; a null or empty
                // stored list is replaced by [c], so the newest save is always first.
                resultImage = ConfigStore.getInstance().getDataList<String>("templates")
                if (resultImage != null && resultImage.size > 0) resultImage.add(0, path!!)
                else {
                    resultImage = ArrayList()
                    resultImage.add(path!!)
                }
                ConfigStore.getInstance().setDataList("templates", resultImage)

                showExitDialog()

            } else ToastUtil.show("图像合成失败，请重新合成")
        } catch (e: Exception) {
            e.printStackTrace()
            ToastUtil.show("保存失败")
        }
    }


    private fun showProgressDialog() {
        // The local copy allows a smart cast; the first call creates the LoadingDialog, and later
        // calls show the same instance again.
        val _dialog = progressDialog
        if (_dialog == null) {
            progressDialog = LoadingDialog(this)
            progressDialog!!.show()
        } else
            _dialog.show()
    }

    /**
     * 显示保存成功dialog
     */
    private fun showExitDialog() {
        // The dialog is created once, its listener is set again on every call, and pressing
        // confirm finishes the Activity, so each successful save closes the page.
        if (successDialog == null) {
            successDialog = SuccessDialog(this)
        }
        if (successDialog != null) {
            successDialog!!.setListener(object : SuccessDialog.OnSureListener {
                override fun onSure() { //点击确定后关闭页面
                    finish()
                }
            })
        }
        successDialog!!.show()
    }


    //获取存储权限
    private fun requestStoragePermission(
        requestCode: Int = 1001,
        callback: (() -> Unit)? = null
    ) {
        // Only Android 11 and newer without all-files access shows the prompt, whose single button
        // opens the system settings screen with requestCode; the callback is not run on that path,
        // so onActivityResult resumes the save.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !Environment.isExternalStorageManager()) {
            AlertDialog.Builder(this)
                .setMessage("本程序需要您同意允许访问所有文件权限")
                .setPositiveButton(
                    "确定") { _, _ ->
                    val intent =
                        Intent(android.provider.Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION)
                    startActivityForResult(intent, requestCode)
                }.show()
        } else {
            callback?.invoke()
        }
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        // Access is checked by asking the system again rather than reading resultCode; if it was
        // granted, or on older versions, the save runs for the current styleIndex.
        if (requestCode == 1001) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                if (!Environment.isExternalStorageManager()) {
                    ToastUtil.show("无法使用文件权限")
                    return
                }
            }
            invokeSaveResult()
        }
    }

    /**
     * 更新选择状态
     */
    private fun updateSelectionViews() {
        // Exactly one of the eight markers is visible, the one matching styleIndex; an index
        // outside 0–7 would hide them all.
        findViewById<View>(R.id.view_select_0).visibility = if (styleIndex == 0) View.VISIBLE else View.GONE
        findViewById<View>(R.id.view_select_1).visibility = if (styleIndex == 1) View.VISIBLE else View.GONE
        findViewById<View>(R.id.view_select_2).visibility = if (styleIndex == 2) View.VISIBLE else View.GONE
        findViewById<View>(R.id.view_select_3).visibility = if (styleIndex == 3) View.VISIBLE else View.GONE
        findViewById<View>(R.id.view_select_4).visibility = if (styleIndex == 4) View.VISIBLE else View.GONE
        findViewById<View>(R.id.view_select_5).visibility = if (styleIndex == 5) View.VISIBLE else View.GONE
        findViewById<View>(R.id.view_select_6).visibility = if (styleIndex == 6) View.VISIBLE else View.GONE
        findViewById<View>(R.id.view_select_7).visibility = if (styleIndex == 7) View.VISIBLE else View.GONE
    }

}

/*
 * Shows a picture passed in through intent extras, lets the user pick the original or one of five
 * cartoon styles, and saves the chosen one to the gallery. Each option tap waits for the
 * loadRewardAd callback, then refreshPreview shows a cached bitmap or calls generateCartoon, which
 * compresses the source with Luban, base64-encodes it and sends it to VisualRequest;
 * setResultImage decodes the reply into the matching bitmap field. selectedIndex is the shared
 * state: 0 is the original, and 1 to 5 map to jpHeadBitmap, jpBitmap, hkBitmap, classicBitmap and
 * tcBitmap in the same order in refreshPreview, saveSelectedImage, generateCartoon and
 * setResultImage. Saving runs inside the loadFullAd callback and, from Android 11 on, only with
 * all-files access, either at once or later through onActivityResult with request code 1001.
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
import android.provider.Settings
import android.view.View
import android.widget.ImageView
import com.torvefen.wweer.yutry.LoadingDialog
import com.torvefen.wweer.yutry.ErrorDialog
import app.volc.visual.sign.SortDialogBase
import app.volc.visual.sign.VisualRequest
import app.login.session.loadFullAd
import app.login.session.loadRewardAd
import app.util.network.AppConfig
import app.util.network.ClickHelper
import com.eyyun.util.BitmapUtils
import com.eyyun.util.StringCodec
import com.eyyun.util.ToastUtils
import com.bumptech.glide.Glide
import com.cq.scan.smsm.R
import com.torvefen.wweer.kkkkj.PPPYA
import me.shaohui.advancedluban.Luban
import me.shaohui.advancedluban.OnCompressListener
import java.io.File

class PPPTY : PPPYA() {

    private var loadingDialog: LoadingDialog? = null
    /**
     * Defaults to 1 when the intent has no contentType extra; it is passed unchanged as the first
     * argument to VisualRequest and exposed read-only through type.
     */
    private var contentType: Int = 1
    val type:Int
    get() = contentType
    /**
     * The same string is the Glide source and the input to the BitmapUtils file readers used for
     * saving and for compression, so it can be null if the extra is absent.
     */
    private var imageUri: String? = null
    /**
     * Valid range is 0 to 5; any other value makes the when blocks below hit their else branch and
     * do nothing.
     */
    private var selectedIndex: Int = 0

    /**
     * Per-style caches, null until generateCartoon succeeds for that index, so tapping the same
     * style again reuses the bitmap instead of sending a new request.
     */
    var jpHeadBitmap: Bitmap? = null
    var jpBitmap: Bitmap? = null
    var hkBitmap: Bitmap? = null
    var classicBitmap: Bitmap? = null
    var tcBitmap: Bitmap? = null

    override fun getLayoutId(): Int = R.layout.activity_cartoon2

    override fun initData() {}

    override fun initView(savedInstanceState: Bundle?) {
        AppConfig.setTitleBar(this,findViewById(R.id.rl))
        contentType = intent.getIntExtra("contentType", 1)
        imageUri = intent?.getStringExtra("imageUri")

        // 回显图片
        Glide.with(this).load(imageUri).into(findViewById<ImageView>(R.id.iv_picture))
        // The thumbnail for the original option keeps showing the source image while iv_picture
        // switches between styles.
        Glide.with(this).load(imageUri)
            .placeholder(R.drawable.placeholder_none)
            .into(findViewById<ImageView>(R.id.iv_yuantu))

        // 默认选中原图
        selectedIndex = 0
        updateSelectionViews()

        ClickHelper.bindClick(findViewById(R.id.tv_save)) {
            loadFullAd(){
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    // If access is already granted the callback saves right away; otherwise the
                    // settings screen opens and saving resumes in onActivityResult, not through
                    // this callback.
                    requestAllFilesAccess { saveSelectedImage() }
                } else {
                    saveSelectedImage()
                }
            }
        }
        findViewById<ImageView>(R.id.iv_close).setOnClickListener { finish() }
        // Both the index and the preview change only inside the loadRewardAd callback, so the
        // highlighted option stays as it was until that callback runs.
        ClickHelper.bindClick(findViewById(R.id.rl_yutu)) { loadRewardAd(){setSelectedIndex(0);refreshPreview()}}
        ClickHelper.bindClick(findViewById(R.id.rl_rmf)) { loadRewardAd(){setSelectedIndex(1);refreshPreview()}}
        ClickHelper.bindClick(findViewById(R.id.rl_qtrmf)) { loadRewardAd(){setSelectedIndex(2);refreshPreview()}}
        ClickHelper.bindClick(findViewById(R.id.rl_qtgmf)) { loadRewardAd(){setSelectedIndex(3);refreshPreview()}}
        ClickHelper.bindClick(findViewById(R.id.rl_fgmh)) { loadRewardAd(){setSelectedIndex(4);refreshPreview()}}
        ClickHelper.bindClick(findViewById(R.id.rl_mengm)) { loadRewardAd(){setSelectedIndex(5);refreshPreview()}}
    }

    /**
     * Exactly one indicator is visible while selectedIndex is 0 to 5, and none for any other
     * value.
     */
    private fun updateSelectionViews() {
        findViewById<View>(R.id.view_select_0).visibility = if (selectedIndex == 0) View.VISIBLE else View.GONE
        findViewById<View>(R.id.view_select_1).visibility = if (selectedIndex == 1) View.VISIBLE else View.GONE
        findViewById<View>(R.id.view_select_2).visibility = if (selectedIndex == 2) View.VISIBLE else View.GONE
        findViewById<View>(R.id.view_select_3).visibility = if (selectedIndex == 3) View.VISIBLE else View.GONE
        findViewById<View>(R.id.view_select_4).visibility = if (selectedIndex == 4) View.VISIBLE else View.GONE
        findViewById<View>(R.id.view_select_5).visibility = if (selectedIndex == 5) View.VISIBLE else View.GONE
    }

    /**
     * Only stores the index; callers follow it with refreshPreview, which also redraws the
     * indicators.
     */
    fun setSelectedIndex(i:Int){
        selectedIndex = i
    }

    /**
     * Index 0 saves the original image, re-encoded through BitmapUtils. Indexes 1..5 save the cached
     * style bitmap, which is null if that style was never generated or failed.
     */
    private fun saveSelectedImage() {
        if (selectedIndex == 0) {
            // The source bytes are decoded and written again through BitmapUtils.saveBitmap, and
            // the returned path is what the media scanner broadcast is told about.
            val path = BitmapUtils.saveBitmap(BitmapUtils.bytes2Bitmap(BitmapUtils.readFileByBytes(imageUri)), this)
            sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://$path")))
            ToastUtils.show("保存完成")
            finish()
        } else {
            val bitmap = when (selectedIndex) {
                1 -> jpHeadBitmap
                2 -> jpBitmap
                3 -> hkBitmap
                4 -> classicBitmap
                5 -> tcBitmap
                else -> return
            }
            // A null slot is not an error here; saveBitmap shows the failure toast for it.
            saveBitmap(bitmap)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 1001 matches the default request code of requestAllFilesAccess; on Android 11 and up
        // permission is checked again because the user can leave the settings screen without
        // granting it.
        if (requestCode == 1001) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                if (Environment.isExternalStorageManager()) {
                    saveSelectedImage()
                } else {
                    ToastUtils.show("无法使用文件权限")
                }
            } else {
                saveSelectedImage()
            }
        }
    }

    /**
     * Writes the bitmap through BitmapUtils, registers the path with MediaStore, asks the media
     * scanner to index it, then closes the screen; any exception outside the inner insert shows
     * the save failure toast and keeps the screen open.
     */
    private fun saveBitmap(bitmap: Bitmap?) {
        try {
            if (bitmap != null) {
                val path = BitmapUtils.saveBitmap(bitmap, this)
                val values = ContentValues()
                values.put(MediaStore.Images.Media.DATA, path)
                values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg")
                // saveBitmap has stored it in the album; where MediaStore refuses a second row by
                // path, the picture stays saved.
                try {
                    contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
                } catch (e: Exception) {
                }
                sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://$path")))
                ToastUtils.show("保存完成")
                finish()
            } else {
                ToastUtils.show("图像合成失败，请重新合成")
            }
        } catch (e: Exception) {
            e.printStackTrace()
            ToastUtils.show("保存失败")
        }
    }

    /**
     * Index 0 reloads the source; for 1 to 5 a cached bitmap is shown, and a missing one triggers
     * a network generation.
     */
    private fun refreshPreview() {
        resetPreview()
        if (selectedIndex == 0) {
            Glide.with(this).load(imageUri).into(findViewById<ImageView>(R.id.iv_picture))
        } else {
            val bitmap = when (selectedIndex) {
                1 -> jpHeadBitmap
                2 -> jpBitmap
                3 -> hkBitmap
                4 -> classicBitmap
                5 -> tcBitmap
                else -> return
            }
            if (bitmap == null) {
                generateCartoon()
            } else {
                Glide.with(this).load(bitmap).into(findViewById<ImageView>(R.id.iv_picture))
            }
        }
    }

    /**
     * Runs before every preview change so the indicators always match selectedIndex before any
     * image loads.
     */
    private fun resetPreview() {
        updateSelectionViews()
        Glide.with(this).load("").into(findViewById<ImageView>(R.id.iv_picture))
    }

    /**
     * Sends the original image, compressed with Luban gear 4, to VisualRequest along with the
     * style key for selectedIndex. On success the loading dialog is dismissed and the result is
     * cached. Any failure only dismisses the dialog, and the bitmap slot stays null.
     */
    private fun generateCartoon() {
        showLoading()
        val element = when (selectedIndex) {
            1 -> "jpcartoon_head"
            2 -> "jpcartoon"
            3 -> "hkcartoon"
            4 -> "classic_cartoon"
            5 -> "tccartoon"
            else -> ""
        }
        // Reached for index 0 or an out-of-range index; the false argument also shows the
        // ErrorDialog.
        if (element.isEmpty()) {
            dismissLoading(false)
            return
        }

        val task = Luban.compress(this, BitmapUtils.getFileByPath(imageUri))
        task.putGear(4)
        task.launch(object : OnCompressListener {
            override fun onStart() {}

            override fun onSuccess(file: File?) {
                // The compressed file, not the original, is read and base64-encoded with
                // StringCodec before it is sent.
                val base64 = StringCodec.encode(BitmapUtils.readFileByBytes(file?.absolutePath))
                // Both result callbacks hop to the UI thread with runOnUiThread, because they
                // touch dialogs and views.
                VisualRequest().init(
                    contentType, base64, "", element, -1, "",
                    object : SortDialogBase {
                        override fun onSuccess(base64: String) {
                            // The dialog is dismissed first, then setResultImage stores and shows
                            // the image for whatever selectedIndex holds at that moment.
                            runOnUiThread {
                                dismissLoading(true)
                                setResultImage(base64)
                            }
                        }

                        override fun error() {
                            runOnUiThread { dismissLoading(false) }
                        }
                    }
                )
            }

            override fun onError(e: Throwable) {
                runOnUiThread { dismissLoading(false) }
            }
        })
    }

    /**
     * Decodes the base64 reply through StringCodec and BitmapUtils into the field for the current
     * index and shows it; index 0 or an out-of-range index stores nothing.
     */
    private fun setResultImage(base64: String) {
        when (selectedIndex) {
            1 -> {
                jpHeadBitmap = BitmapUtils.bytes2Bitmap(StringCodec.decode(base64))
                Glide.with(this).load(jpHeadBitmap).into(findViewById<ImageView>(R.id.iv_picture))
            }
            2 -> {
                jpBitmap = BitmapUtils.bytes2Bitmap(StringCodec.decode(base64))
                Glide.with(this).load(jpBitmap).into(findViewById<ImageView>(R.id.iv_picture))
            }
            3 -> {
                hkBitmap = BitmapUtils.bytes2Bitmap(StringCodec.decode(base64))
                Glide.with(this).load(hkBitmap).into(findViewById<ImageView>(R.id.iv_picture))
            }
            4 -> {
                classicBitmap = BitmapUtils.bytes2Bitmap(StringCodec.decode(base64))
                Glide.with(this).load(classicBitmap).into(findViewById<ImageView>(R.id.iv_picture))
            }
            5 -> {
                tcBitmap = BitmapUtils.bytes2Bitmap(StringCodec.decode(base64))
                Glide.with(this).load(tcBitmap).into(findViewById<ImageView>(R.id.iv_picture))
            }
        }
    }

    /**
     * One LoadingDialog instance is created lazily and reused for every later generation.
     */
    private fun showLoading() {
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog(this)
            loadingDialog?.show()
        } else {
            loadingDialog?.show()
        }
    }

    /**
     * With false, an ErrorDialog is shown before the loading dialog is dismissed. Success
     * passes true, so it only dismisses.
     */
    private fun dismissLoading(isSuccess: Boolean) {
        if (!isSuccess) ErrorDialog(this).show()
        // Dismisses only when the dialog is showing, so the early-return path and repeated failure
        // callbacks do nothing more than add the ErrorDialog.
        if (loadingDialog?.isShowing == true) loadingDialog?.dismiss()
    }

    /**
     * Below Android 11, or when access is already granted, the callback runs at once; otherwise
     * only a prompt is shown, and the callback is never invoked on that path.
     */
    fun requestAllFilesAccess(requestCode: Int=1001,callback: (() -> Unit)? = null) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (!Environment.isExternalStorageManager()) {
                AlertDialog.Builder(this)
                    .setMessage("本程序需要您同意允许访问所有文件权限")
                    .setPositiveButton("确定") { _, _ ->
                        val intent = Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION)
                        // Passing requestCode here routes the user's return from settings to
                        // onActivityResult, which is the only place saving resumes after the
                        // prompt.
                        startActivityForResult(intent, requestCode)
                    }
                    .show()
            } else {
                // 权限已授予，执行回调
                callback?.invoke()
            }
        } else {
            // 版本不需要特殊权限，直接执行回调
            callback?.invoke()
        }
    }

}

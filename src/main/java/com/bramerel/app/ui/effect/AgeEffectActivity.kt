/*
 * Shows a processed version of a photo passed in by intent and lets the user save it. initView
 * reads the display type, age and image paths, then calls loadHuoShan. That method compresses one
 * image, or two when the type is 17, encodes the bytes and hands them to ComicApi. On success,
 * loadFinish decodes the returned string into the shared bitmap field and shows it. The save
 * button later writes that field to storage, after a storage-permission detour on Android 11 and
 * above, while the loading dialog stays up from each request until unLoading runs in a callback.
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
import android.util.Base64
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import app.login.session.loadFullAd as loadFull
import app.login.session.loadInterstitialAd as loadInter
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
import com.torvefen.wweer.yutry.lopwd.AgeSelectDialog

import java.io.File
import java.util.ArrayList

import me.shaohui.advancedluban.Luban
import me.shaohui.advancedluban.OnCompressListener
import me.shaohui.advancedluban.OnMultiCompressListener

class AgeEffectActivity : BaseActivity() {
    /**
     * Path of the main photo, loaded for preview and always compressed and uploaded; imageUriOne
     * is only used in the two-image mode of type 17.
     */
    private var imageUris: String? = null
    private var imageUriOne: String? = null
    private var yjLoadingDialog: LoadingDialog? = null
    /**
     * Sent with single-image requests and shown in the label for type 14; the selection dialog
     * maps 5 to row 0 and any other age to row 1.
     */
    var targetAge: Int = 5
    var homeDisplayType = 1
    private val mFileList: MutableList<File> = mutableListOf()
    var ageSelectDialog: AgeSelectDialog? = null
    /**
     * Null until loadFinish decodes a result, so saving before any request succeeds only shows the
     * synthesis-failure toast.
     */
    var bitmap: Bitmap? = null

    override fun initView(savedInstanceState: Bundle?) {
        LayoutUtils.setPaddingSmart(this, findViewById<RelativeLayout>(R.id.gglay_vlpqjeg))
        if (intent != null) {
            // Both extras fall back to defaults, so an intent without them behaves as type 1 with
            // age 5.
            homeDisplayType = intent.getIntExtra("contentType", 1)
            targetAge = intent.getIntExtra("target_age", 5)
            imageUris = intent.getStringExtra("imageUri")

            imageUriOne = intent.getStringExtra("imageUri_one")
        }
        // Only type 14 shows the age label, so only there can the user reopen the age dialog and
        // trigger a new request.
        when (homeDisplayType) {
            14 -> {
                findViewById<TextView>(R.id.xvrxdg_bbpsnp_edhzv).setText(targetAge.toString() + "岁的你")
                findViewById<TextView>(R.id.xvrxdg_bbpsnp_edhzv).setVisibility(View.VISIBLE)
            }

            17 -> {
                findViewById<TextView>(R.id.xvrxdg_bbpsnp_edhzv).setVisibility(View.GONE)
            }

            else -> {
                findViewById<TextView>(R.id.xvrxdg_bbpsnp_edhzv).setVisibility(View.GONE)
            }
        }

        // Starts the request before the preview is loaded; the original photo shows until
        // loadFinish replaces it in the same ImageView.
        loadHuoShan()
        //回显
        Glide.with(this).load(imageUris).into(findViewById<ImageView>(R.id.clphse_gfddbb))
        ClickUtils.doubleClick(findViewById<TextView>(R.id.xvrxdg_bbpsnp_edhzv), object : ClickUtils.OnEvent {
            override fun onEventClick() {
                loadInter {
                    ageSelectDialog = AgeSelectDialog(this@AgeEffectActivity)
                    ageSelectDialog!!.setOnSelectButtonListener(object : AgeSelectDialog.OnSelectQuitListener {
                        // A new age updates the label and reruns the whole compress-and-send flow,
                        // replacing bitmap when the new result arrives.
                        override fun sure(age: Int) {
                            targetAge = age
                            findViewById<TextView>(R.id.xvrxdg_bbpsnp_edhzv).setText(targetAge.toString() + "岁的你")
                            findViewById<TextView>(R.id.xvrxdg_bbpsnp_edhzv).setVisibility(View.VISIBLE)
                            loadHuoShan()
                        }
                    })
                    ageSelectDialog!!.show()
                    // The selection is set after show(), and it only reflects whether the current
                    // age equals 5.
                    if (targetAge == 5) {
                        ageSelectDialog!!.setSelection(0)
                    } else {
                        ageSelectDialog!!.setSelection(1)
                    }
                }
            }
        })
        ClickUtils.doubleClick(findViewById<TextView>(R.id.dapnqo_kboozq), object : ClickUtils.OnEvent {
            override fun onEventClick() {
                loadFull {
                    // The version check is repeated inside requestManageStorage, which calls
                    // savePicture directly when access is already granted.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        requestManageStorage(then = { savePicture(bitmap) })
                    } else {
                        savePicture(bitmap)
                    }
                }
            }
        })

        findViewById<ImageView>(R.id.fhjya_gpavaey).setOnClickListener(View.OnClickListener {
            finish()
        })
    }

    override fun initData() {
    }


    override fun setLayoutId(): Int {
        return R.layout.oodmuv_qxtnmdk_yxjkjyf
    }


    //Android 11 及以上需先获取所有文件访问权限，否则直接执行 then
    fun requestManageStorage(requestCode: Int = 1001, then: (() -> Unit)? = null) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !Environment.isExternalStorageManager()) {
            AlertDialog.Builder(this)
                .setMessage("本程序需要您同意允许访问所有文件权限")
                .setPositiveButton("确定", { _, _ ->
                    val intent: Intent = Intent(
                        android.provider.Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION
                    )
                    startActivityForResult(intent, requestCode)
                }).show()
        } else {
            // Reached on versions below R or when all-files access is already granted.
            then?.let { it() }
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1001) {
            // Coming back from the settings screen without the permission only shows a toast, and
            // the user must tap save again.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !Environment.isExternalStorageManager()) {
                ToastUtils.showLong("无法使用文件权限")
            } else {
                savePicture(bitmap)
            }
        }
    }

    fun savePicture(bitmap: Bitmap? = null) {
        try {
            if (bitmap != null) {
                val imagePath: String? = BitmapUtils.saveBitmap(bitmap, this)
                val values: ContentValues = ContentValues()
                values.put(
                    MediaStore.Images.Media.DATA,
                    imagePath
                )
                values.put(MediaStore.Images.Media.MIME_TYPE, "image/commic")
                sendBroadcast(
                    Intent(
                        Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                        Uri.parse("file://" + imagePath)
                    )
                )
                var imgList2: MutableList<String> =
                    ConfigStore.getInstance().getDataList("templates")
                // A stored list that is null or empty is replaced with a new one; otherwise the
                // new path goes to index 0, so the list runs newest first.
                if (imgList2 != null && imgList2.size > 0) {
                    imgList2.add(0, imagePath!!)
                } else {
                    imgList2 = ArrayList<String>()
                    imgList2.add(imagePath!!)
                }
                ConfigStore.getInstance().setDataList("templates", imgList2)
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

    fun loadHuoShan() {
        loading()
        // Type 17 sends two images; every other type sends one image together with targetAge.
        if (homeDisplayType == 17) {
            // The list is cleared first because loadHuoShan can run more than once.
            mFileList.clear()
            var mUserImg = BitmapUtils.getFileByPath(imageUris)
            mFileList.add(mUserImg)
            mUserImg = BitmapUtils.getFileByPath(imageUriOne)
            mFileList.add(mUserImg)
            Luban.compress(this, mFileList)
                .putGear(4)
                .launch(object : OnMultiCompressListener {
                    override fun onStart() {
                    }

                    override fun onSuccess(fileList: List<File>?) {
                        val path = fileList?.get(0)?.absolutePath
                        val to = BitmapUtils.readFileByBytes(path)
                        val image1 = StringCodec.encode(to)
                        // Indexes 0 and 1 follow the order of mFileList, so they match imageUris
                        // and imageUriOne; the second image is passed to init before the first.
                        val path1 = fileList?.get(1)?.absolutePath

                        val to1 = BitmapUtils.readFileByBytes(path1)
                        val image2 = StringCodec.encode(to1)
                        val comicApi = ComicApi()
                        comicApi.init(
                            homeDisplayType,
                            image2,
                            image1,
                            "",
                            -1,
                            "",
                            object : ResultCallback {
                                override fun finish(data: String) {
                                    // Callbacks may arrive off the main thread, so the dialog and
                                    // view updates are posted to it.
                                    runOnUiThread {
                                        unLoading(true)
                                        loadFinish(data)
                                    }
                                }

                                override fun error() {
                                    runOnUiThread {
                                        unLoading(false)
                                    }
                                }
                            })

                    }

                    // A compression failure shows the same error dialog as a failed request,
                    // because both call unLoading(false).
                    override fun onError(e: Throwable) {
                        runOnUiThread {
                            unLoading(false)
                        }
                    }
                })
        } else {
            Luban.compress(this, BitmapUtils.getFileByPath(imageUris))
                .putGear(4)
                .launch(object : OnCompressListener {
                    override fun onStart() {
                    }

                    override fun onSuccess(file: File?) {
                        val to = BitmapUtils.readFileByBytes(file?.absolutePath)
                        // This branch encodes with Base64 NO_WRAP (no line breaks), while the
                        // two-image branch uses StringCodec.encode.
                        val image = Base64.encodeToString(to, Base64.NO_WRAP)
                        val comicApi = ComicApi()
                        comicApi.init(
                            homeDisplayType,
                            image,
                            "",
                            "",
                            targetAge,
                            "",
                            object : ResultCallback {
                                override fun finish(data: String) {
                                    runOnUiThread {
                                        unLoading(true)
                                        loadFinish(data)
                                    }
                                }

                                override fun error() {
                                    runOnUiThread {
                                        unLoading(false)
                                    }
                                }
                            })
                    }

                    override fun onError(e: Throwable) {
                        runOnUiThread {
                            unLoading(false)
                        }
                    }
                })
        }
    }

    fun loadFinish(data: String) {
        // The reply string is decoded back to bytes and then to a Bitmap; this field is the one
        // the save button writes.
        bitmap = BitmapUtils.bytes2Bitmap(StringCodec.decode(data))
        Glide.with(this@AgeEffectActivity).load(bitmap)
            .into(findViewById<ImageView>(R.id.clphse_gfddbb))
    }


    private fun loading() {
        // The dialog is created once and shown again for later requests, so repeated age changes
        // reuse one instance.
        if (yjLoadingDialog == null) {
            yjLoadingDialog = LoadingDialog(this)
            yjLoadingDialog!!.show()
        } else {
            yjLoadingDialog!!.show()
        }
    }

    /**
     * The error dialog is shown before the loading dialog is dismissed; the dismiss is skipped if
     * the dialog was never made or is already hidden.
     */
    fun unLoading(success: Boolean) {
        if (!success) {
            ErrorDialog(this).show()
        }
        if (yjLoadingDialog != null) {
            if (yjLoadingDialog!!.isShowing) {
                yjLoadingDialog!!.dismiss()
            }
        }
    }
}

/*
 * Takes an image path from the launching intent, compresses it with Luban, sends the encoded bytes
 * with a content type to VisualRequest, and on success turns the returned string into a video file
 * that replaces the image preview and plays in a loop. Saving that video to the album runs inside
 * loadFullAd's callback, and on Android R and later only once all-files access is granted, either
 * at once or after the settings screen returns through onActivityResult. imageFile is the shared
 * state: it stays null until generation succeeds, and saveImage and onRestart both check it. A
 * loading dialog covers the whole compose-and-request path, and dismissLoading closes it, adding
 * an ErrorDialog on failure.
 */
package com.torvefen.wweer.yutry.wesdf

import android.app.AlertDialog
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.Settings
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.cq.scan.smsm.R
import com.torvefen.wweer.kkkkj.PPPYA
import com.torvefen.wweer.yutry.kklkj.VideoPlayerView as CustomVideoView
import app.login.session.loadFullAd
import app.volc.visual.sign.SortDialogBase as ActionCallback
import app.volc.visual.sign.VisualRequest
import com.torvefen.wweer.yutry.LoadingDialog
import com.torvefen.wweer.yutry.ErrorDialog
import com.eyyun.util.StringCodec
import com.eyyun.util.FileUtils
import com.eyyun.util.LayoutUtils
import app.util.network.ClickHelper
import com.eyyun.util.ToastUtils as ToastUtil
import app.export.dialog.SuccessDialog
import me.shaohui.advancedluban.OnCompressListener
import me.shaohui.advancedluban.Luban
import java.io.File
import java.util.HashMap

class PictureViewActivity : PPPYA() {

    /**
     * Holds the generated video file, not the source image; it stays null until playVideo runs, so
     * saveImage and onRestart treat null as nothing generated yet.
     */
    private var imageFile: File? = null
    private var imageUri: String? = null
    /**
     * Defaults to 1 when the intent has no contentType extra and is passed unchanged as the first
     * argument to VisualRequest.init.
     */
    private var contentType: Int = 1
    private var loadingDialog: LoadingDialog? = null
    private var resultDialog: SuccessDialog? = null
    /**
     * Keyed by view id and created lazily by findCachedView.
     */
    private var viewCache: HashMap<Int, View?>? = null

    override fun getLayoutId(): Int {
        return 2131427520
    }

    override fun initListener() {
    }

    override fun initData(savedInstanceState: Bundle?) {
        val rootLayout = findCachedView(R.id.rl_picture_hzp_all) as RelativeLayout
        LayoutUtils.setPaddingSmart(this, rootLayout)

        // Read before composeImage runs, because composeImage uses both imageUri and contentType.
        intent?.let {
            contentType = it.getIntExtra("contentType", 1)
            imageUri = it.getStringExtra("imageUri")
        }

        // 自动合成图像
        composeImage()

        // 加载预览到iv_picture_hzp_picture
        val ivPreviewImage = findCachedView(R.id.iv_picture_hzp_picture) as ImageView
        // Shows the original image at once while generation runs; playVideo later hides this view
        // in favour of the video view.
        Glide.with(this)
            .load(imageUri)
            .into(ivPreviewImage)

        val saveButton = findCachedView(R.id.tv_picture_hzp_save) as TextView
        ClickHelper
            .bindClick(saveButton, object : ClickHelper.OnClickAction {
                override fun perform() {
                    // The save decision happens only inside loadFullAd's callback; below Android R
                    // the save runs directly, otherwise requestAllFilesAccess decides.
                    loadFullAd(this@PictureViewActivity) {
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                            saveImage()
                        } else {
                            requestAllFilesAccess { saveImage() }
                        }
                    }
                }
            })

        val closeButton = findCachedView(R.id.iv_picture_hzp_close) as ImageView
        closeButton.setOnClickListener {
            finish()
        }
    }

    /**
     * Pauses playback whenever the activity leaves the foreground; onRestart starts it again.
     */
    override fun onPause() {
        super.onPause()
        val videoView = findCachedView(R.id.sv_picture_hzp_video) as CustomVideoView
        videoView.pause()
    }

    override fun onRestart() {
        super.onRestart()
        // Before generation succeeds there is no file to play, so a restart leaves the video view
        // untouched.
        if (imageFile == null) {
            return
        }
        val videoView = findCachedView(R.id.sv_picture_hzp_video) as CustomVideoView
        videoView.setVideoPath(imageFile?.absolutePath)
        val videoView2 = findCachedView(R.id.sv_picture_hzp_video) as CustomVideoView
        videoView2.start()
        val videoView3 = findCachedView(R.id.sv_picture_hzp_video) as CustomVideoView
        // On the first completion the player restarts and looping is switched on; after that the
        // isLooping check keeps the listener from restarting it by hand.
        videoView3.setOnCompletionListener {
            if (!it.isLooping) {
                it.start()
                it.isLooping = true
            }
        }
    }

    private fun playVideo(videoPath: String) {
        // videoPath is decoded by StringCodec and written to a file by FileUtils.bytes2Video; this
        // assignment is what makes saveImage and onRestart see a result.
        imageFile = FileUtils.bytes2Video(StringCodec.decode(videoPath))

        // 隐藏图片视图，显示视频视图
        val ivPreview = findCachedView(R.id.iv_picture_hzp_picture) as ImageView
        ivPreview.visibility = View.GONE
        val videoView = findCachedView(R.id.sv_picture_hzp_video) as CustomVideoView
        videoView.visibility = View.VISIBLE
        val videoView1 = findCachedView(R.id.sv_picture_hzp_video) as CustomVideoView
        videoView1.setVideoPath(imageFile?.absolutePath)
        val videoView2 = findCachedView(R.id.sv_picture_hzp_video) as CustomVideoView
        videoView2.start()
        val videoView3 = findCachedView(R.id.sv_picture_hzp_video) as CustomVideoView
        videoView3.setOnCompletionListener {
            if (!it.isLooping) {
                it.start()
                it.isLooping = true
            }
        }
    }

    private fun composeImage() {
        showLoadingDialog()

        val builder = Luban.compress(this,
            FileUtils.getFileByPath(imageUri))
        // Gear 4 is the compression setting handed to Luban; compression reports through the
        // listener passed to launch.
        builder.putGear(4)
        builder.launch(object : OnCompressListener {
                override fun onStart() {
                }

                override fun onSuccess(imageFile: File?) {
                    // The compressed file's bytes are read and encoded with StringCodec into the
                    // string that VisualRequest receives.
                    val outFile = StringCodec.encode(
                        FileUtils.readFileByBytes(imageFile?.absolutePath))

                    // The empty strings and -1 are fixed arguments to VisualRequest.init; each
                    // callback switches to the UI thread with runOnUiThread before touching
                    // dialogs or views.
                    VisualRequest().init(contentType, outFile, "", "", -1, "", object :
                        ActionCallback {
                        override fun onSuccess(videoPath: String) {
                            runOnUiThread {
                                // True only dismisses the loading dialog. False also shows
                                // ErrorDialog first.
                                dismissLoading(true)
                                playVideo(videoPath)
                            }
                        }

                        override fun error() {
                            runOnUiThread {
                                dismissLoading(false)
                            }
                        }
                    })
                }

                // A compression failure ends the same way as a request failure: the loading dialog
                // closes and ErrorDialog is shown.
                override fun onError(throwable: Throwable) {
                    runOnUiThread {
                        dismissLoading(false)
                    }
                }
            })
    }

    private fun saveImage() {
        if (imageFile != null) {
            // Follows saveVideoToAlbum's boolean: true shows the success dialog, false shows a
            // save-failed toast.
            val isCopy = FileUtils.saveVideoToAlbum(this, imageFile?.absolutePath)
            if (isCopy) {
                showResultDialog()
            } else {
                ToastUtil.show("保存失败")
            }
        } else {
            // Reached when save is tapped before generation has succeeded or after it failed.
            ToastUtil.show("图像合成失败，请重新合成")
        }
    }

    private fun showResultDialog() {
        // The dialog is created once and reused; its listener is set again on every show, and
        // confirming closes the activity.
        if (resultDialog == null) {
            resultDialog = SuccessDialog(this)
        }
        resultDialog?.setListener(object : SuccessDialog.OnSureListener {
            override fun onSure() {
                finish()
            }
        })
        resultDialog?.show()
    }

    private fun showLoadingDialog() {
        // A single LoadingDialog is kept and shown again on later calls rather than creating a new
        // one each time.
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog(this)
            loadingDialog?.show()
        } else {
            loadingDialog?.show()
        }
    }

    private fun dismissLoading(isSuccess: Boolean) {
        if (!isSuccess) {
            ErrorDialog(this).show()
        }
        // The isShowing check lets this be called when the dialog was never shown or is already
        // closed.
        if (loadingDialog != null && loadingDialog!!.isShowing()) {
            loadingDialog?.dismiss()
        }
    }

    /**
     * requestCode defaults to 1001, the code onActivityResult handles. On R and later without
     * all-files access the callback is not invoked; the settings screen opens instead and the save
     * resumes in onActivityResult.
     */
    private fun requestAllFilesAccess(requestCode: Int = 1001, callback: (() -> Unit)? = null) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            // 旧版本不需要特殊权限
            callback?.invoke()
            return
        }

        if (!Environment.isExternalStorageManager()) {
            AlertDialog.Builder(this)
                .setMessage("本程序需要您同意允许访问所有文件权限")
                .setPositiveButton("确定") { _, _ ->
                    startActivityForResult(
                        Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION),
                        requestCode
                    )
                }
                .show()
        } else {
            callback?.invoke()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // After returning from the settings screen the permission is checked again: still
            // missing shows a toast, granted saves; below R it saves directly.
            1001 -> if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                if (!Environment.isExternalStorageManager()) ToastUtil.show("无法使用文件权限")
                else saveImage()
            } else {
                saveImage()
            }
        }
    }

    /**
     * Lookups are cached per id, but a cached null reads the same as a missing entry, so an id
     * whose view was not found is looked up again on each call.
     */
    fun findCachedView(id: Int): View? {
        // 延迟初始化缓存映射
        if (viewCache == null) {
            viewCache = HashMap()
        }

        // 先从缓存中查找
        var view = viewCache?.get(id)
        if (view == null) {
            // 缓存中没有，则查找并缓存
            view = findViewById(id)
            viewCache?.put(id, view)
        }
        return view
    }
}

/*
 * Loads an image path from the launching intent and shows it with Glide. Behind a loading dialog,
 * it compresses the image with Luban, encodes the bytes and sends them through ComicApi.init. The
 * returned string is decoded into a video file, which replaces the image and plays, looping after
 * its first run. The save button runs through loadFull's callback and, on API 30+, a check for
 * all-files access, then copies that file to the album and shows a tip dialog whose button closes
 * the screen. videoFile stays null until loadFinish runs, so saveVideo and onRestart test it
 * first.
 */
package com.bramerel.app.ui.effect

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
import com.eyyun.util.ClickUtils
import com.eyyun.util.FileUtils
import com.eyyun.util.LayoutUtils
import com.eyyun.util.StringCodec
import com.eyyun.util.ToastUtils
import com.ui.main.base.BaseActivity
import app.volc.visual.sign.VisualRequest as ComicApi
import com.torvefen.wweer.yutry.ErrorDialog
import com.torvefen.wweer.yutry.LoadingDialog
import com.torvefen.wweer.yutry.ResultCallback
import com.torvefen.wweer.yutry.kklkj.VideoPlayerView
import com.lormetec.dialog.TipDialog
import app.login.session.loadFullAd as loadFull

import java.io.File

import me.shaohui.advancedluban.Luban
import me.shaohui.advancedluban.OnCompressListener

class VideoPreviewActivity : BaseActivity() {
    /**
     * Created lazily by loading and reused afterwards; unLoading dismisses it only while it is
     * showing.
     */
    private var yjLoadingDialog: LoadingDialog? = null
    private var successfullySavedDialog: TipDialog? = null
    /**
     * Set only by loadFinish; while null, saving shows a toast and onRestart skips playback.
     */
    private var videoFile: File? = null
    /**
     * Path from the "imageUri" extra, used both as the Glide preview source and as the file Luban
     * compresses.
     */
    private var imageUris: String? = null
    /**
     * Defaults to 1 when the launching intent has no "contentType" extra; it is passed to ComicApi.init
     * as the first argument.
     */
    var homeDisplayType = 1
    override fun initView(savedInstanceState: Bundle?) {
        LayoutUtils.setPaddingSmart(this, findViewById<RelativeLayout>(R.id.uicd_conjty_sbgsvm))

        if (null != intent) {
            homeDisplayType = intent.getIntExtra("contentType", 1)
            imageUris = intent.getStringExtra("imageUri")
        }
        // loadVideo works asynchronously, so the Glide preview below stays visible until
        // loadFinish hides it.
        loadVideo()

        Glide.with(this).load(imageUris).into(findViewById<ImageView>(R.id.ygndv_ohcaj_wtdpwpu))
        val tvSave: TextView = findViewById<TextView>(R.id.rrkmdq_ggzxkb)
        ClickUtils.doubleClick(tvSave, object : ClickUtils.OnEvent {
            override fun onEventClick() {
                loadFull(this@VideoPreviewActivity) {
                    // On API 30+ the save goes through requestManageStorage, which saves at once
                    // only if access is already granted; otherwise onActivityResult completes the
                    // save after the settings screen returns.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        requestManageStorage(then = {
                            saveVideo()
                        })
                    } else {
                        saveVideo()
                    }
                }
            }
        })
        findViewById<ImageView>(R.id.bdnli_kowuf).setOnClickListener {
            finish()
        }
    }

    /**
     * The default 1001 is the code onActivityResult checks, so another code gets no automatic
     * save. then runs only on the no-dialog path; after the dialog the continuation comes from
     * onActivityResult.
     */
    fun requestManageStorage(requestCode: Int = 1001, then: (() -> Unit)? = null) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !Environment.isExternalStorageManager()) {
            AlertDialog.Builder(this)
                .setMessage("本程序需要您同意允许访问所有文件权限")
                .setPositiveButton("确定") { _, _ ->
                    startActivityForResult(
                        Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION),
                        requestCode
                    )
                }.show()
        } else {
            then?.invoke()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The permission is checked again because the user can return from the settings screen
        // without granting it.
        if (requestCode == 1001) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !Environment.isExternalStorageManager()
            ) {
                ToastUtils.showLong("无法使用文件权限")
            } else {
                saveVideo()
            }
        }
    }

    /**
     * Requires videoFile from loadFinish; the boolean from saveVideoToAlbum chooses between the
     * tip dialog and the failure toast.
     */
    internal fun saveVideo() {
        if (null == videoFile) {
            ToastUtils.showLong("图像合成失败，请重新合成")
            return
        }
        if (FileUtils.saveVideoToAlbum(this, videoFile?.absolutePath)) {
            successfullySaved()
        } else {
            ToastUtils.showLong("保存失败")
        }
    }

    private fun loadVideo() {
        loading()
        // The image is compressed first, and the compressed bytes are encoded and sent to ComicApi.init.
        Luban.compress(this, FileUtils.getFileByPath(imageUris)).putGear(4).launch(object : OnCompressListener {
            override fun onStart() {
            }

            override fun onSuccess(file: File?) {
                // The compressed file's bytes are encoded to a string; the remaining empty strings
                // and -1 are passed unchanged.
                val image = StringCodec.encode(FileUtils.readFileByBytes(file?.absolutePath))
                ComicApi().init(
                    homeDisplayType, image, "", "", -1, "", object : ResultCallback {
                        override fun finish(data: String?) {
                            // Callbacks are moved to the UI thread because they touch dialogs and
                            // views; the dialog is dismissed before loadFinish swaps in the video.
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

            // A compression failure ends like an API error: the error dialog is shown and
            // videoFile stays null.
            override fun onError(e: Throwable) {
                runOnUiThread {
                    unLoading(false)
                }
            }
        })

    }

    internal fun loadFinish(data: String?) {
        // The inverse of the encoding in loadVideo: the returned string becomes bytes and then a
        // video file, which saveVideo later copies.
        videoFile = FileUtils.bytes2Video(StringCodec.decode(data))
        val img: ImageView = findViewById(R.id.ygndv_ohcaj_wtdpwpu)
        img.visibility = View.GONE
        val videoView: VideoPlayerView = findViewById(R.id.xryxnja_csmb_vltzaa)
        videoView.visibility = View.VISIBLE
        findViewById<VideoPlayerView>(R.id.xryxnja_csmb_vltzaa).setVideoPath(videoFile?.absolutePath)
        findViewById<VideoPlayerView>(R.id.xryxnja_csmb_vltzaa).start()
        // 监听视频播放完毕的事件
        findViewById<VideoPlayerView>(R.id.xryxnja_csmb_vltzaa).setOnCompletionListener {
            // The first completion finds looping off, restarts playback and turns looping on; the
            // player then repeats and this branch is not taken again.
            if (!it.isLooping) {
                it.start()
                it.setLooping(true)
            }
        }
    }


    override fun onRestart() {
        super.onRestart()
        // Playback restarts with the same file when the activity returns from being stopped,
        // matching the pause in onPause.
        if (videoFile != null) {
            findViewById<VideoPlayerView>(R.id.xryxnja_csmb_vltzaa).setVideoPath(videoFile?.absolutePath)
            findViewById<VideoPlayerView>(R.id.xryxnja_csmb_vltzaa).start()
            // 监听视频播放完毕的事件
            findViewById<VideoPlayerView>(R.id.xryxnja_csmb_vltzaa).setOnCompletionListener {
                if (!it.isLooping) {
                    it.start()
                    it.setLooping(true)
                }
            }
        }
    }

    override fun onPause() {
        super.onPause()
        findViewById<VideoPlayerView>(R.id.xryxnja_csmb_vltzaa).pause()
    }

    private fun loading() {
        if (null == yjLoadingDialog) {
            yjLoadingDialog = LoadingDialog(this)
        }
        yjLoadingDialog?.show()
    }

    internal fun unLoading(success: Boolean) {
        // On failure the error dialog opens first, then the loading dialog is closed; on success
        // it is only closed.
        if (!success) ErrorDialog(this).show()
        if (null != yjLoadingDialog) {
            if (yjLoadingDialog!!.isShowing) {
                yjLoadingDialog!!.dismiss()
            }
        }
    }


    private fun successfullySaved() {
        if (successfullySavedDialog == null) {
            successfullySavedDialog = TipDialog(this)
        }
        // The dialog is reused, but its listener is set again on each save; know() closes the
        // activity.
        successfullySavedDialog?.setOnSelectButtonListener(object :
            TipDialog.OnSelectQuitListener {
            override fun know() {
                finish()
            }
        })
        successfullySavedDialog?.show()
    }

    override fun initData() {
    }

    override fun setLayoutId(): Int {
        return R.layout.ahthb_ydodiya_uirolj
    }
}

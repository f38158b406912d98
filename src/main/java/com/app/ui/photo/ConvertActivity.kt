/*
 * Converts one photo into a chosen file format and stores the result as a document. The user picks
 * a name and an output format through dialogs, and the conversion button checks the network, the
 * format and the name before uploading the photo's first path to object storage on a background
 * thread. Once the upload finishes, a presigned URL is made, a short timer runs, and the same
 * object is downloaded through Glide with a format-processing query appended. The downloaded file
 * is copied under the chosen name, recorded through the view model, and the detail screen opens
 * with the new id, while progress, the timer subscription and the dialogs live in shared fields.
 */
package com.app.ui.photo

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import app.export.dialog.FormatDialog
import app.export.dialog.InputDialog
import app.export.dialog.LoadingDialog2
import app.login.session.PermissionHelper
import app.util.network.ClickHelper
import common.tools.util.NetworkDetector as NetworkUtils
import com.eyyun.util.LayoutUtils
import app.util.network.show
import app.ocr.auth.FileSaver
import com.app.bean.FileItem
import com.google.gson.Gson
import com.baidubce.BceClientException
import com.baidubce.auth.DefaultBceCredentials
import com.baidubce.services.bos.BosClient
import com.baidubce.services.bos.BosClientConfiguration
import com.baidubce.services.bos.model.BosProgressCallback
import com.baidubce.services.bos.model.ObjectMetadata
import com.baidubce.services.bos.model.PutObjectRequest
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.cq.scan.smsm.R
import com.net.api.ApiServiceFactory
import com.dddsx.xcdfe.Photo
import com.scanner.app.base.BaseVMActivity
import com.velravio.OcrViewModel
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import org.koin.androidx.viewmodel.ext.android.getViewModel
import java.io.File
import java.util.concurrent.TimeUnit

class ConvertActivity : BaseVMActivity<OcrViewModel>(){
    /**
     * Filled from the "photos" extra; its first path is both the upload source and the slot later
     * replaced by the converted file.
     */
    private var photo: Photo? = null
    /**
     * The incoming format, shown on screen and handed to the format dialog; the chosen target is
     * kept separately in outputFormat.
     */
    private var format: String? = null

    private var outputFormat: String? = null
    /**
     * Checked by the conversion button, which returns early while it is true.
     */
    private var converting = false
    /**
     * Created on the first click and reused afterwards, so later clicks show the same dialog
     * instance.
     */
    private var formatDialog: FormatDialog? = null
    private var renameDialog: InputDialog? = null
    override fun initData() {
    }

    override fun initViews() {
    }

    /**
     * Holds whichever timer is current: the 20-tick upload watcher, or the 4-tick delay that leads
     * to the download.
     */
    private var disposable: Disposable? = null
    override fun onDestroy() {
        super.onDestroy()
        // Stops the current timer; if the 4-tick delay is disposed before it completes, the
        // download step never starts.
        disposable?.dispose()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_convert
    }

    override fun createPresenter(): OcrViewModel {
        return getViewModel()
    }

    private var progressDialog: LoadingDialog2? = null

    /**
     * Upload and download callbacks run off the main thread, so the dialog update is posted to the
     * UI thread.
     */
    private fun showProgress(current: Int, total: Int) {
        runOnUiThread {
            progressDialog?.updateProgress(current, total)
        }

    }

    /**
     * Always closes the dialog and shows a failure toast only when failed is true; it is also
     * posted to the UI thread so it can be called from worker threads.
     */
    private fun dismissProgress(failed: Boolean) {
        runOnUiThread {
            progressDialog?.dismiss()
            if (failed) {
                "转换失败，请重试".show()
            }
        }
    }


    override fun initWidgets(savedInstanceState: Bundle?) {
        LayoutUtils.setPaddingSmart(this, findViewById<RelativeLayout>(R.id.rl_top))
        val iv_back = findViewById<ImageView>(R.id.iv_back)
        iv_back.setOnClickListener {
            finish()
        }

        intent?.let {
            // With no "photos" extra, photo stays null and the preview is skipped.
            photo = it.getParcelableExtra("photos")
            it.getStringExtra("name")
            format = it.getStringExtra("format")
        }
        photo?.apply {
            // Only the first path is previewed, so paths must hold at least one entry.
            Glide.with(this@ConvertActivity).load(paths!![0]).into(findViewById<ImageView>(R.id.iv_translation_content))
        }
        format?.let {
            findViewById<TextView>(R.id.tv_format).text = it
        }
        ClickHelper.instance.bindClick(findViewById<LinearLayout>(R.id.ly_name)) {
            PermissionHelper.requestPermission(this) {
                if (renameDialog == null) {
                    renameDialog = InputDialog(this, "文件名", "重命名", "")
                }
                // The listener is set again on each click, replacing the earlier one; an empty
                // entry leaves both the label and photo.title unchanged.
                renameDialog!!.setListener { content ->
                    if (content.isNotEmpty()) {
                        findViewById<TextView>(R.id.et_name).text = content
                        photo!!.title = content
                    } else {
                        "文件名不能为空".show()
                    }
                }
                renameDialog!!.show()
                // Runs after show so the dialog is prefilled with the current trimmed name.
                renameDialog?.updateViews("文件名", "重命名", findViewById<TextView>(R.id.et_name).text.toString().trim())
            }
        }
        ClickHelper.instance.bindClick(findViewById<LinearLayout>(R.id.ly_format)) {
            PermissionHelper.requestPermission(this) {
                if (formatDialog == null) {
                    formatDialog = FormatDialog(this, format)
                }
                // The lambda parameter shadows the format field, so the field keeps the incoming
                // format and only outputFormat takes the choice.
                formatDialog!!.setListener { format ->
                    if (format.isNotEmpty()) {
                        // The selected format goes into outputFormat. Conversion is blocked until
                        // this is non-empty.
                        this.outputFormat = format
                        findViewById<TextView>(R.id.et_format).text = format
                    }

                }
                formatDialog!!.show()
            }
        }
        ClickHelper.instance.bindClick(findViewById<TextView>(R.id.tv_conversion)) {
            // Checks run in order network, output format, name, then the busy flag, and each
            // failure stops the click with its own toast.
            if (!NetworkUtils.isNetworkAvailable()){
                "当前网络不可用".show()
                return@bindClick
            }
            if (outputFormat.isNullOrEmpty()) {
                "请选择输出格式".show()
                return@bindClick
            }
            val name = findViewById<TextView>(R.id.et_name).text.toString().trim()
            // The name is trimmed first, so a name made only of spaces is rejected.
            if (name.isNullOrEmpty()) {
                "请输入文件名".show()
                return@bindClick
            }
            if (converting) return@bindClick
            startConversion()
        }
    }





    private fun startConversion() {
        uploadToBos()
    }

    private fun uploadToBos() {
        if (progressDialog == null) {
            // The dialog is kept in a field so repeated conversions reuse it.
            progressDialog = LoadingDialog2(this, 3)
        }
        progressDialog!!.show(supportFragmentManager)
        // Resets the bar to empty, since a reused dialog may still show the last run's progress.
        showProgress(0, 1)
        val conf = BosClientConfiguration()
        conf.credentials = DefaultBceCredentials("YOUR_ACCESS_KEY_ID", "YOUR_SECRET_ACCESS_KEY")
        // 设置domain
        conf.endpoint = ApiServiceFactory.serverUrl()
        // 设置连接超时
        conf.socketTimeoutInMillis = 10000
        // Both the socket and the connection timeout are 10 seconds.
        conf.connectionTimeoutInMillis = 10000
        val client = BosClient(conf)

        Thread {
            // The key prefixes the local path with the current time in milliseconds, so uploading
            // the same path twice gives two distinct keys.
            val objectName = "" + System.currentTimeMillis() + "/" + photo!!.paths!![0]
            val request = PutObjectRequest("ntyy-pro", objectName, File(photo!!.paths!![0]))
            request.objectMetadata = ObjectMetadata()
            // The callback can fire many times during the upload, but only a call whose
            // bytesWritten has reached totalSize goes on to the download.
            request.progressCallback = object : BosProgressCallback<PutObjectRequest>() {
                override fun onProgress(bytesWritten: Long, totalSize: Long, bosRequest: PutObjectRequest?) {
                    if (bytesWritten >= totalSize) {
                        // Progress moves in fixed steps of the file size; for a 900-byte file the
                        // bar reads 300/900 here, 450/900 when the download starts and 900/900
                        // when it is ready.
                        showProgress(bytesWritten.toInt() / 3, totalSize.toInt())
                        val url = client.generatePresignedUrl(
                            "ntyy-pro",
                            objectName,
                            1800
                        ) // 有效时间设置为30分钟，30*60＝1800秒。
                        // 签名链接带有授权信息，日志只输出路径
                        Log.v("formatUrl", url.path)
                        if (url.toString().isNotEmpty()) {
                            // This disposes the 20-tick upload watcher, so its toast cannot appear
                            // once the upload is done.
                            disposable?.dispose()
                            // 等待4秒后再下载转换结果
                            disposable = Flowable.intervalRange(0, 4, 0, 1, TimeUnit.SECONDS)
                                .observeOn(AndroidSchedulers.mainThread())
                                .doOnNext { }
                                .doOnComplete {
                                    showProgress(bytesWritten.toInt() / 2, totalSize.toInt())
                                    // The chosen format is appended as the conversion target, so
                                    // an output format of "png" gives the query suffix "f_png".
                                    val downloadUrl = ApiServiceFactory.serverUrl() + "v1/ntyy-pro/" + objectName +
                                            "?x-bce-process=image/format,f_" + outputFormat
                                    // Glide.with fails on a destroyed activity, so the download is
                                    // skipped if the screen closed during the delay.
                                    if (!isDestroyed) {
                                        Thread {
                                            try {
                                                // The object is read back first, and a
                                                // BceClientException from this call skips the
                                                // download and reports failure.
                                                client.getObject("ntyy-pro", objectName)
                                                val listener = object : RequestListener<File?> {
                                                    override fun onLoadFailed(
                                                        e: GlideException?,
                                                        model: Any?,
                                                        target: Target<File?>,
                                                        isFirstResource: Boolean
                                                    ): Boolean {
                                                        // On a failed download, the dialog closes with the
                                                        // failure toast and the activity's Glide request
                                                        // manager is torn down.
                                                        dismissProgress(true)
                                                        Glide.with(this@ConvertActivity).onDestroy()
                                                        return false
                                                    }

                                                    override fun onResourceReady(
                                                        resource: File,
                                                        model: Any,
                                                        target: Target<File?>,
                                                        dataSource: DataSource,
                                                        isFirstResource: Boolean
                                                    ): Boolean {
                                                        // Fills the bar before dismissing, so the last state
                                                        // shown is complete.
                                                        showProgress(bytesWritten.toInt(), totalSize.toInt())
                                                        dismissProgress(false)
                                                        if (resource.exists()) {
                                                            // The first path is replaced with the downloaded
                                                            // file, saved under the name chosen, before the photo
                                                            // is stored as a document and its record handed to the
                                                            // detail screen.
                                                            val saved = FileSaver.getSaveFile(this@ConvertActivity, findViewById<TextView>(R.id.et_name).text.toString().trim() + "." + outputFormat)
                                                            // copyTo overwrites an existing file with the same
                                                            // name, so a name "report" with format "pdf"
                                                            // replaces any earlier report.pdf.
                                                            photo!!.paths!![0] = resource.copyTo(saved, true).absolutePath
                                                            runOnUiThread {
                                                                // The record is saved with type 5, the same value
                                                                // passed as contentType to the detail screen, and
                                                                // its images field holds the paths as a JSON array.
                                                                presenter!!.insertFile("save_id_insert", FileItem().apply {
                                                                    title = photo!!.title
                                                                    type = 5
                                                                    creatTime = System.currentTimeMillis()
                                                                    images = Gson().toJson(photo!!.paths)
                                                                })
                                                                // The id returned by the insert comes through
                                                                // timestamp; when it arrives, the detail screen
                                                                // opens with the updated photo and this screen
                                                                // finishes.
                                                                presenter!!.timestamp.observe(this@ConvertActivity) { id ->
                                                                    startActivity(
                                                                        Intent(this@ConvertActivity, PhotoDetailActivity2::class.java).putExtra("photos", photo)
                                                                            .putExtra("contentType", 5).putExtra("id", id.toInt())
                                                                    )
                                                                    finish()
                                                                    Glide.with(this@ConvertActivity).onDestroy()
                                                                }
                                                            }
                                                        }
                                                        return false
                                                    }
                                                }

                                                // submit().get() blocks this worker thread until the
                                                // download finishes or fails, and the listener
                                                // decides the outcome.
                                                Glide.with(this@ConvertActivity).downloadOnly().load(downloadUrl)
                                                    .listener(
                                                        listener
                                                    ).submit().get()
                                            } catch (e: BceClientException) {
                                                dismissProgress(true)
                                            }
                                        }.start()
                                    }
                                }
                                .subscribe()
                        } else {
                            dismissProgress(true)
                        }
                    }
                }
            }
            try {
                disposable?.dispose()
                // A watcher of 20 ticks one second apart starts at once; tick 10 comes about 10
                // seconds in, so the "still converting" toast appears only if the upload runs that
                // long.
                disposable = Flowable.intervalRange(0, 20, 0, 1, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext {
                        if (it == 10L) {
                            "正在努力转换中，请稍后".show()
                        }
                    }
                    .doOnComplete {
                        // The watcher disposes itself when it completes, so a finished watcher is
                        // not left in the field.
                        disposable?.dispose()
                    }
                    .subscribe()
                // putObject blocks this thread for the whole upload, and the progress callback
                // above fires during it.
                client.putObject(request)
            } catch (e: BceClientException) {
                // Upload failures of this exception type close the dialog with the failure toast.
                dismissProgress(true)
            }
        }.start()
    }
}

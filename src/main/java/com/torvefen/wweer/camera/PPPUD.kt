/*
 * Runs a CameraX camera screen that previews, captures one photo to a folder under a root path,
 * may mirror it, and returns the file path as the activity result. initView registers the EventBus
 * and display listeners, then waits for the preview view to attach before startCamera binds the
 * preview, capture and analysis use cases. The shutter click asks for storage permissions, and on
 * API 30+ for all-files access first; once they are granted, takePicture writes the file on
 * cameraExecutor. onImageSaved switches to the UI thread, shows the photo and calls
 * saveMirroredImage, which rewrites the file, may register it with the media store, sets the
 * result and finishes. cameraSelector, imageCapture and flashMode are shared by these steps, so a
 * change to one is seen by the next capture or rebind.
 */
package com.torvefen.wweer.camera

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.hardware.display.DisplayManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.util.DisplayMetrics
import android.util.Log
import android.util.Size
import android.view.OrientationEventListener
import android.view.Surface
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.camera.core.AspectRatio
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.core.content.ContextCompat
import app.login.session.getExifRotation
import app.login.session.requestAllFilesAccess
import app.login.session.rotateBitmap
import com.bumptech.glide.Glide
import app.util.network.ClickHelper
import com.common.util.PathUtils
import app.util.network.PermissionChecker
import com.eyyun.util.SpUtils
import com.cq.scan.smsm.R
import com.torvefen.wweer.kkkkj.PPPYA
import com.tbruyelle.rxpermissions2.RxPermissions
import com.lormetec.dialog.PermissionDialog
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.io.File
import java.util.Locale
import java.util.concurrent.ExecutionException
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import kotlin.properties.Delegates

class PPPUD : PPPYA() {
    /**
     * Created in initView before startCamera can run. It carries both the analyzer frames and the
     * capture callbacks, and it is shut down in onDestroy.
     */
    private lateinit var cameraExecutor: ExecutorService
    /**
     * Replaced on every startCamera call, so it always refers to the use case from the latest
     * bind.
     */
    private var preview: Preview? = null
    /**
     * Set in onImageSaved to the saved URI, or to a file URI of photoFile when CameraX gives none.
     */
    private var imageUri: Uri? = null
    /**
     * Reassigned each time the provider future completes. A failed future returns early and leaves
     * the previous value.
     */
    private var cameraProvider: ProcessCameraProvider? = null
    private var permissionDialog: PermissionDialog? = null

    /**
     * Compared by equality against the two DEFAULT_* constants in toggleCamera, takePicture and
     * saveMirroredImage, so only these two selectors are expected here.
     */
    private var cameraSelector: CameraSelector = CameraSelector.DEFAULT_FRONT_CAMERA
    /**
     * Rebuilt on every bind. The flash choice therefore survives a rebind only because the builder
     * reads the flashMode field.
     */
    private var imageCapture: ImageCapture? = null

    /**
     * Both storage permissions are requested together in requestPermissions.
     */
    private val permissions = arrayOf(
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE
    )

    private val displayManager by lazy {
        getSystemService(DISPLAY_SERVICE) as DisplayManager
    }

    /**
     * Filled by queryImages with existing image files, last cursor row first.
     */
    private val imagePaths = mutableListOf<String>()

    /**
     * Stays -1 until the preview view's post callback reads the real id. Until then no display
     * event matches in displayListener.
     */
    private var displayId = -1

    // 2代表关闭，1代表开启
    private var flashMode: Int by Delegates.observable(ImageCapture.FLASH_MODE_OFF) { _, _, newValue ->
        // 更新 UI 或者其他操作
        findViewById<ImageView>(R.id.iv_light).setImageResource(
            if (newValue != ImageCapture.FLASH_MODE_ON) {
                2131492905
            } else {
                2131492906
            }
        )
    }

    /**
     * Turns the physical orientation of the device into a Surface rotation for imageCapture, so
     * saved photos follow how the phone is held even when the screen does not rotate. It is
     * created lazily, enabled in onStart and disabled in onDestroy.
     */
    private val orientationListener by lazy {

        object : OrientationEventListener(this@PPPUD) {
            override fun onOrientationChanged(orientation: Int) {

                // Reported while the device lies flat. Returning here keeps the last rotation
                // instead of resetting it to 0.
                if (orientation == ORIENTATION_UNKNOWN) {
                    return
                }
                // Example: a reading of 100 falls in 45 until 135 and gives ROTATION_270. Readings
                // of 320 or 10 fall to the else branch and give ROTATION_0.
                val rotation =
                    when (orientation) {
                        in 45 until 135 -> Surface.ROTATION_270
                        in 135 until 225 -> Surface.ROTATION_180
                        in 225 until 315 -> Surface.ROTATION_90
                        else -> Surface.ROTATION_0
                    }
                // Before the first bind imageCapture is null, so the update is dropped; the bind
                // then uses the display rotation.
                imageCapture?.targetRotation = rotation
            }
        }
    }



    // 缓存路径
    private val cacheDirPath by lazy {
        val rootFile = PathUtils.getRootPath()
        rootFile.path + "/" + resources.getString(com.umeng.umzid.R.string.app_name)
    }
    /**
     * Read from the "isTake" extra in initView. It decides whether saveMirroredImage registers the
     * file with the media store and sends a scan broadcast.
     */
    private var isTakeMode = false

    /**
     * Undoes what initView and onStart set up: the executor, the display listener, the orientation
     * listener and the EventBus subscription.
     */
    override fun onDestroy() {
        super.onDestroy()
        cameraExecutor.shutdown()
        displayManager.unregisterDisplayListener(displayListener)
        orientationListener.disable()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Keeps the capture rotation in line with the display rotation when the display that shows the
     * preview changes. It is registered with a null handler, so callbacks arrive on the
     * registering thread's looper.
     */
    private val displayListener = object : DisplayManager.DisplayListener {
        override fun onDisplayChanged(displayId: Int) {
            findViewById<PreviewView>(R.id.previewView)?.let { viewFinder ->
                if (displayId == this@PPPUD.displayId) {
                    Log.d("ComicCameraActivity", "Rotation changed: ${viewFinder.display.rotation}")
                    imageCapture?.targetRotation = viewFinder.display.rotation
                }
            }
        }

        override fun onDisplayAdded(displayId: Int) {
            // 空实现
        }

        override fun onDisplayRemoved(displayId: Int) {
            // 空实现
        }
    }

    /**
     * Subscribes on the main thread to String events. Only "111" closes the screen, and the
     * isFinishing check stops a second finish call.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(fromMsg: String) {
        when (fromMsg) {
            "111" -> {
                if (!isFinishing)
                finish()
            }
        }
    }

    override fun onStart() {
        super.onStart()
        orientationListener.enable()
    }

    /**
     * Flips between back and front; any selector other than back becomes back. startCamera then
     * unbinds everything and rebinds with the new selector.
     */
    private fun toggleCamera() {
        cameraSelector =
            if (cameraSelector == CameraSelector.DEFAULT_BACK_CAMERA) CameraSelector.DEFAULT_FRONT_CAMERA else CameraSelector.DEFAULT_BACK_CAMERA
        startCamera() // 重新启动相机
    }

    /**
     * Throws if tapped before startCamera's listener has built the ImageCapture use case, since
     * imageCapture stays null until then.
     */
    fun takePicture() {
        val capture = imageCapture ?: throw IllegalStateException("Camera initialization failed.")

        // The flag is the negation of the stored "camera_mirror" preference, and the default
        // depends on the lens. Example: with no stored value, the back camera reads true and saves
        // unreversed, while the front camera reads false and saves reversed.
        val metadata =
            ImageCapture.Metadata().apply {
                // 镜像效果
                isReversedHorizontal =
                    if (cameraSelector == CameraSelector.DEFAULT_BACK_CAMERA) {
                        !SpUtils.getBoolean("camera_mirror", true)
                    } else {
                        !SpUtils.getBoolean("camera_mirror", false)
                    }
            }

        // mkdirs also creates any missing parent folders.
        if (!File(cacheDirPath).exists()) {
            File(cacheDirPath).mkdirs()
        }

        // Named by the current time in milliseconds with a ".png" suffix.
        val photoFile =
            File(
                cacheDirPath,
                System.currentTimeMillis().toString() + ".png"
            )

        val outputOptions =
            ImageCapture.OutputFileOptions.Builder(photoFile)
                .setMetadata(metadata)
                .build()

        // The callbacks run on cameraExecutor, not the main thread, which is why UI work is posted
        // with runOnUiThread.
        capture.takePicture(
            outputOptions,
            cameraExecutor,
            object : ImageCapture.OnImageSavedCallback {
                // A failure is only logged. The preview stays visible, so the user can tap the
                // shutter again.
                override fun onError(exc: ImageCaptureException) {
                    Log.e("ComicCameraActivity", "Photo capture failed: ${exc.message}")
                    exc.printStackTrace()
                }

                override fun onImageSaved(output: ImageCapture.OutputFileResults) {
                    imageUri = output.savedUri ?: Uri.fromFile(photoFile)
                    // Hides the preview and the controls, shows the captured image with Glide,
                    // then hands the URI to saveMirroredImage, which ends the activity.
                    runOnUiThread {
                        findViewById<PreviewView>(R.id.previewView).visibility = View.GONE
                        findViewById<RelativeLayout>(R.id.rl_take_picture).visibility = View.GONE
                        findViewById<ImageView>(R.id.iv_take_image_show).visibility = View.VISIBLE
                        findViewById<RelativeLayout>(R.id.rl_setting_take_camera).visibility =
                            View.GONE
                        Glide.with(this@PPPUD).load(imageUri)
                            .into(findViewById<ImageView>(R.id.iv_take_image_show))

                        saveMirroredImage(imageUri)
                    }
                }
            }
        )
    }


    /**
     * Reads every row of the external images table and takes each DATA path. It keeps files whose
     * text after the first dot is jpg, png, jpeg or bmp and that still exist on disk. Example:
     * "/sdcard/DCIM/a.jpg" gives the suffix "jpg" and is kept. It returns null when the cursor is
     * null or empty, but imagePaths is cleared either way.
     */
    private fun queryImages(context: Context): MutableList<String>? {
        imagePaths.clear()
        val images = mutableListOf<String>()
        val uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        val contentResolver = context.contentResolver
        val cursor = contentResolver.query(uri, null, null, null, null)
        if (cursor?.count != null && cursor.count > 0) {
            while (cursor.moveToNext()) {
                val path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA))
                val suffix = path.substring(path.indexOf(".") + 1, path.length).lowercase(Locale.getDefault())
                if (suffix == "jpg" || suffix == "png" || suffix == "jpeg" || suffix == "bmp") {
                    if (File(path).exists()) {
                        images.add(path)
                    }
                }
            }
            // Reversed so the last row of the cursor comes first in imagePaths.
            images.reversed().forEach {
                imagePaths.add(it)
            }
            return imagePaths
        }
        return null
    }


    /**
     * Resolves a file path from the URI, may rewrite that file flipped horizontally, and then
     * returns the path in the "imageUri" extra. The branches check manufacturer and API level
     * before the lens, so on the three listed manufacturers with API 29+ the front-camera branch
     * below never runs. The first two of those do no rewrite at all.
     */
    fun saveMirroredImage(imageUri: Uri?) {
        var path: String = PathUtils.getPath(this, imageUri)


        if (("OPPO".equals(Build.MANUFACTURER.uppercase(Locale.getDefault())))&&(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)) {

        }else  if (("VIVO".equals(Build.MANUFACTURER.uppercase(Locale.getDefault())))&&(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)) {

        }else  if (("XIAOMI".equals(Build.MANUFACTURER.uppercase(Locale.getDefault())))&&(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)) {
            // On the third manufacturer only back-camera photos are rewritten; front-camera photos
            // are left as saved.
            val bitmap = BitmapFactory.decodeFile(path)
            if (cameraSelector == CameraSelector.DEFAULT_BACK_CAMERA) {
                // BitmapFactory does not apply EXIF orientation, and re-encoding as PNG drops
                // EXIF. Rotating the pixels first keeps the image upright after the rewrite.
                val rotation = getExifRotation(path)
                val rotatedBitmap =
                    if (rotation != 0) rotateBitmap(bitmap, rotation)!! else bitmap
                // postScale(-1, 1) mirrors about the x axis. createBitmap with this matrix moves
                // the result back to the origin, so the width and height stay the same.
                val matrix = Matrix()
                // 水平翻转
                matrix.postScale(-1f, 1f)

                // 创建新的Bitmap
                val mirroredBitmap =
                    Bitmap.createBitmap(
                        rotatedBitmap,
                        0,
                        0,
                        rotatedBitmap.width,
                        rotatedBitmap.height,
                        matrix,
                        true
                    )

                // The file already exists after capture, but the parent folder is created if it is
                // missing before writing.
                if (!File(path).parentFile.exists()) {
                    File(path).parentFile.mkdirs()
                }

                // 保存镜像后的图片到磁盘
                try {
                    // Overwrites the captured file in place. Android ignores the quality value of
                    // 90 for the lossless PNG format.
                    val fileOutputStream = File(path).outputStream()
                    val isSuccess =
                        mirroredBitmap.compress(
                            Bitmap.CompressFormat.PNG,
                            90,
                            fileOutputStream
                        )
                    if (isSuccess) {
                        fileOutputStream.flush()
                        fileOutputStream.close()
                    }
                } catch (e: Exception) {
                }
            }
        }else  if (cameraSelector == CameraSelector.DEFAULT_FRONT_CAMERA) {
            // Front-camera photos on every other device are flipped without EXIF rotation.
            val bitmap = BitmapFactory.decodeFile(path)
            val matrix = Matrix()
            // 水平翻转
            matrix.postScale(-1f, 1f)

            // 创建新的Bitmap
            val mirroredBitmap =
                Bitmap.createBitmap(
                    bitmap,
                    0,
                    0,
                    bitmap.width,
                    bitmap.height,
                    matrix,
                    true
                )

            if (!File(path).parentFile.exists()) {
                File(path).parentFile.mkdirs()
            }

            // 保存镜像后的图片到磁盘
            try {
                val fileOutputStream = File(path).outputStream()
                val isSuccess =
                    mirroredBitmap.compress(
                        Bitmap.CompressFormat.PNG,
                        90,
                        fileOutputStream
                    )
                if (isSuccess) {
                    fileOutputStream.flush()
                    fileOutputStream.close()
                }
            } catch (e: Exception) {
            }
        }

        // 创建 ContentValues 来保存图片
        if (isTakeMode) {
            // In take mode the file is inserted into the media store, except on two manufacturer
            // and API combinations. The scan broadcast below is sent on every device.
            if (("OPPO".equals(Build.MANUFACTURER.uppercase(Locale.getDefault())))&&(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)) {

            }else  if (("XIAOMI".equals(Build.MANUFACTURER.uppercase(Locale.getDefault())))&&(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)) {

            }else {
                // The row points at the file by its absolute path with a PNG MIME type.
                val values = ContentValues().apply {
                    put(MediaStore.Images.Media.DATA, path)
                    put(MediaStore.Images.Media.MIME_TYPE, "image/png")
                }

                // 插入到媒体库; where MediaStore refuses a row by path, the scan below lists it.
                val resolver = contentResolver
                try {
                    resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
                } catch (e: Exception) {
                }
            }
            sendBroadcast(
                Intent(
                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    Uri.parse("file://$path")
                )
            )
            // The caller reads the plain file path, not a content URI, from the "imageUri" extra.
            setResult(
                Activity.RESULT_OK, Intent().putExtra("imageUri", path)
            )
        } else {
            // Outside take mode the same result is returned, but nothing is registered with the
            // media store.
            setResult(
                Activity.RESULT_OK, Intent().putExtra("imageUri", path)
            )
        }

        // Runs whatever the outcome of the rewrite, so the screen closes after every saved
        // capture.
        finish()
    }

    /**
     * Reuses a single dialog instance but replaces its listener on each call. Type 1 asks for the
     * permissions again, and any other type calls PermissionChecker.requestAccess.
     */
    private fun showModeDialog(type: Int) {
        if (permissionDialog == null) {
            permissionDialog = PermissionDialog(this, 2)
        }
        permissionDialog?.setOnSelectButtonListener(
            object : PermissionDialog.OnSelectQuitListener {
                override fun sure() {
               if (type == 1 ){
                   requestPermissions()
               }else{
                   PermissionChecker.requestAccess(this@PPPUD)
               }
                }

            }
        )
        permissionDialog?.show()
    }

    /**
     * Gets the process camera provider asynchronously. The listener runs on the main executor,
     * which lets it read the preview view and show toasts. If the provider future fails, a toast
     * is shown and nothing is bound.
     */
    @SuppressLint("UnsafeOptInUsageError")
    fun startCamera() {
        val cameraProviderFuture =
            ProcessCameraProvider.getInstance(this)
        cameraProviderFuture.addListener(
            {
                cameraProvider = try {
                    cameraProviderFuture.get()
                } catch (e: InterruptedException) {
                    Toast.makeText(this, "Error starting camera", Toast.LENGTH_SHORT).show()
                    return@addListener
                } catch (e: ExecutionException) {
                    Toast.makeText(this, "Error starting camera", Toast.LENGTH_SHORT).show()
                    return@addListener
                }

                val metrics = DisplayMetrics()
                // Reads the preview view's display, so the call must come after the view is
                // attached; the post in initView ensures this.
                findViewById<PreviewView>(R.id.previewView).display.getRealMetrics(metrics)
                getAspectRatio(metrics.widthPixels, metrics.heightPixels)
                val rotation =
                    findViewById<PreviewView>(R.id.previewView).display.rotation

                val localCameraProvider =
                    cameraProvider ?: throw IllegalStateException("Camera initialization failed.")

                // All three use cases share the display rotation and a target resolution of 1080
                // by 1920.
                preview = Preview.Builder()
                    .setTargetRotation(rotation)
                    .setTargetResolution(Size(1080, 1920))
                    .build()

                imageCapture = ImageCapture.Builder()
                    .setCaptureMode(ImageCapture.CAPTURE_MODE_MAXIMIZE_QUALITY)
                    // 闪关灯
                    .setFlashMode(flashMode)
                    .setTargetRotation(rotation)
                    .setTargetResolution(Size(1080, 1920))
                    .build()

                val imageAnalysis = ImageAnalysis.Builder()
                    .setTargetRotation(rotation)
                    .setTargetResolution(Size(1080, 1920))
                    .build()

                // Each frame is closed at once. CameraX delivers no new frame until the current
                // one is closed, so analysis never stalls.
                imageAnalysis.setAnalyzer(
                    cameraExecutor,
                    ImageAnalysis.Analyzer { it.imageInfo.rotationDegrees; it.close() }
                )

                // Unbinding first stops a camera switch from leaving the old use cases attached. A
                // bind failure is only logged.
                localCameraProvider.unbindAll()
                try {
                    localCameraProvider.bindToLifecycle(this, cameraSelector, preview, imageCapture, imageAnalysis)
                    // The surface is attached after binding, so the preview starts streaming into
                    // previewView.
                    preview?.setSurfaceProvider(findViewById<PreviewView>(R.id.previewView).surfaceProvider)
                } catch (exc: Exception) {
                    Log.e("ComicCameraActivity", "Failed to bind use cases", exc)
                }
            }, ContextCompat.getMainExecutor(this)
        )
    }

    /**
     * Picks whichever standard ratio is closer to long side over short side. Example: 2400×1080
     * gives 2.22, which is 0.89 from 4:3 and 0.44 from 16:9, so the result is 16:9. 1440×1080
     * gives 1.33, which is 4:3. A tie goes to 4:3.
     */
    private fun getAspectRatio(widthPixels: Int, heightPixels: Int): Int {
        val previewRatio =
            max(widthPixels, heightPixels).toDouble() / min(widthPixels, heightPixels)
        if (abs(
                previewRatio -
                        4.0 / 3.0
            ) <= abs(previewRatio - 16.0 / 9.0)
        ) {
            // 4:3
            return AspectRatio.RATIO_4_3
        }
        // 16:9
        return (AspectRatio.RATIO_16_9)
    }

    override fun getLayoutId(): Int {
        return R.layout.aivce_comic
    }

    override fun initData() {}

    /**
     * Builds the executor and registers listeners before the posted startCamera runs. Setting
     * flashMode here also sets the initial icon through the observable delegate.
     */
    override fun initView(savedInstanceState: Bundle?) {
        EventBus.getDefault().register(this)
        queryImages(this)

        isTakeMode = intent.getBooleanExtra("isTake", false)
        intent.getIntExtra("homeDisplayType", 1)


        // The counter stops growing once it reaches 10.
        val count = SpUtils.getInt("comera_dialog_count", 0)
        if (count < 10) {
            SpUtils.set("comera_dialog_count", count + 1)
        }
        cameraExecutor = Executors.newSingleThreadExecutor()
        displayManager.registerDisplayListener(displayListener, null)
        flashMode = ImageCapture.FLASH_MODE_OFF
        // The post runs after the view is attached, when display is available to supply the
        // displayId and rotation.
        findViewById<PreviewView>(R.id.previewView).post {
            findViewById<PreviewView>(R.id.previewView).display.displayId
            displayId =
                findViewById<PreviewView>(R.id.previewView).display.displayId
            startCamera()
        }

        // Updates the field, which refreshes the icon and feeds later rebinds, and also updates
        // the live capture use case if one exists.
        findViewById<ImageView>(R.id.iv_light).setOnClickListener {
            if (flashMode != ImageCapture.FLASH_MODE_OFF) {
                flashMode = ImageCapture.FLASH_MODE_OFF
            } else {
                flashMode = ImageCapture.FLASH_MODE_ON
            }
            imageCapture?.flashMode = flashMode
        }
        findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            finish()
        }

        ClickHelper.instance.bindClick(findViewById<ImageView>(R.id.tv_switch_camera),object : ClickHelper.OnClickAction {
            override fun perform() {
                toggleCamera()
            }

        })

        ClickHelper.instance.bindClick(findViewById<ImageView>(R.id.iv_take_picture),object : ClickHelper.OnClickAction {
            override fun perform() {
                // On API 30+ requestAllFilesAccess is called with request code 1001 and is given
                // requestPermissions as its callback. Older versions go straight to the runtime
                // permission request.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    this@PPPUD.requestAllFilesAccess(1001) {
                        requestPermissions()

                    }
                } else {
                    requestPermissions()
                }
            }
        })
    }

    @SuppressLint("CheckResult")
    private fun requestPermissions() {
        val rxPermission = RxPermissions(this)
        // requestEachCombined emits one result for both permissions, so one picture is taken.
        rxPermission.requestEachCombined(*permissions).subscribe { permission ->
            when {
                permission.granted -> {
                    takePicture()
                }

                permission.shouldShowRequestPermissionRationale -> {
                    showModeDialog(1)
                }

                else -> {
                    showModeDialog(2)
                }
            }
        }
    }

}

/*
 * Runs a CameraX camera screen that saves each shot as a PNG in the app's files directory and
 * returns the collected paths to the caller as a Photo extra under result code 601. onCreate reads
 * contentType, isagin and isSelectorqNumber from the intent, wires the nested listener and
 * callback classes to the views, and starts the camera only if camera permission is already held.
 * Most taps go through loadInterstitialAd before their action runs. The album button opens
 * PhotoPickActivity under request 700 once storage permission is held, and its 701 result is
 * passed straight through as this screen's 601 result. The nested classes share the activity's
 * state (cameraState, shootMode, photos, lightState) and change it only through the activity's
 * methods.
 */
package com.torvefen.wweer.camera

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.ImageProxy
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.login.session.loadInterstitialAd
import app.ui.dialog.ActionDialog
import app.util.network.StoragePermissionCheck
import app.util.network.PermissionChecker
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.common.widget.GridLineView
import com.cq.scan.smsm.R
import com.dddsx.xcdfe.Photo
import com.eyyun.util.SpUtils
import com.eyyun.util.ToastUtils
import com.torvefen.wweer.ocrphoto.PhotoPickActivity
import com.tbruyelle.rxpermissions2.RxPermissions
import common.tools.util.SortDialogBase
import java.io.File
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlin.properties.Delegates

class ComicCameraActivity : com.docscan.ui.camera.base.BasePermissionActivity() {
    /**
     * Selects single mode after the interstitial step, so the next saved capture returns the pages
     * at once.
     */
    class ModeOneClickListener(private val activity: ComicCameraActivity) : View.OnClickListener {
        override fun onClick(v: View) {
            activity.loadInterstitialAd {
                activity.switchMode(1)
            }
        }
    }


    /**
     * Bound to tv_card_back through SortDialogBase; it drops the picked card's pages and shows the
     * card picker again.
     */
    class ClearSelectionCallback(private val activity: ComicCameraActivity) : SortDialogBase.PermissionCallback {
        override fun perform() {
            activity.loadInterstitialAd {
                activity.resetSelection()
            }
        }
    }

    /**
     * Selects multiple mode, where pages add up until isSelectorqNumber is reached or the action
     * button is pressed.
     */
    class ModeTwoClickListener(private val activity: ComicCameraActivity) : View.OnClickListener {
        override fun onClick(v: View) {
            activity.loadInterstitialAd {
                activity.switchMode(2)
            }
        }
    }

    class NoOpPermissionCallback(private val value: Int) : ActionDialog.ActionCallback {
        override fun onAction() {
        }
    }

    class GridToggleClickListener(private val activity: ComicCameraActivity)
        : View.OnClickListener {

        override fun onClick(v: View?) {
            activity.loadInterstitialAd {
                // The isSelected flag of iv_cameta_gril holds the grid state: selected means the
                // grid is showing, so this branch hides it and swaps the icon.
                if (activity.findViewById<ImageView>(R.id.iv_cameta_gril).isSelected) {
                    activity.findViewById<ImageView>(R.id.iv_cameta_gril).setImageResource(2131492901)
                    activity.findViewById<GridLineView>(R.id.gridview).visibility = View.GONE
                } else {
                    activity.findViewById<ImageView>(R.id.iv_cameta_gril).setImageResource(2131492900)
                    activity.findViewById<GridLineView>(R.id.gridview).visibility = View.VISIBLE
                }
                // Flipped only after the branch, because the branch reads the old value to choose
                // which way to switch.
                activity.findViewById<ImageView>(R.id.iv_cameta_gril).isSelected =
                    !activity.findViewById<ImageView>(R.id.iv_cameta_gril).isSelected
            }
        }
    }

    class CameraPermissionCallback(private val activity: ComicCameraActivity) : SortDialogBase.PermissionCallback {
        override fun perform() {
            // The selector opens only once permission is granted. Otherwise the isFirstStorage
            // flag decides between opening the permission settings and asking for storage.
            if (StoragePermissionCheck(activity, 2).checkPermission()) {
                activity.loadInterstitialAd {
                    val intent = Intent(activity, PhotoPickActivity::class.java)
                    intent.putExtra("isagin", activity.isagin)
                    intent.putExtra("isSelectorqNumber", activity.isSelectorqNumber)
                    intent.putExtra("contentType", activity.contentType)
                    activity.startActivityForResult(intent, 700)
                }
            } else if (SpUtils.getBoolean("isFirstStorage")) {
                activity.openPermissionSettings()
            } else {
                activity.requestStoragePermission()
            }
        }
    }

    /**
     * Bound to iv_album. With storage permission it opens PhotoPickActivity under request 700 and
     * passes the three launch extras on unchanged, so the picker keeps the same content type and
     * page limit.
     */
    class PhotoPermissionCallback(private val activity: ComicCameraActivity) : SortDialogBase.PermissionCallback {
        override fun perform() {
            if (StoragePermissionCheck(activity, 2).checkPermission()) {
                activity.loadInterstitialAd {
                    val intent = Intent(activity, PhotoPickActivity::class.java)
                    intent.putExtra("isagin", activity.isagin)
                    intent.putExtra("isSelectorqNumber", activity.isSelectorqNumber)
                    intent.putExtra("contentType", activity.contentType)
                    activity.startActivityForResult(intent, 700)
                }
            } else if (SpUtils.getBoolean("isFirstStorage")) {
                activity.openPermissionSettings()
            } else {
                activity.requestStoragePermission()
            }
        }
    }

    /**
     * Shared failure path for bind and capture errors. It first clears the running state so card
     * picks work again, then toasts the message, which is empty when the exception carried none.
     */
    class ErrorAction(private val message: String, private val activity: ComicCameraActivity) : () -> Unit {
        override fun invoke() {
            activity.setRunning(false)
            activity.handleCameraError(message)
        }
    }

    class FlashClickListener(private val activity: ComicCameraActivity) : View.OnClickListener {
        override fun onClick(v: View?) {
            activity.loadInterstitialAd {
                // toggles between level 1 and 2
                val level: Int = activity.getTorchLevel()
                // Any level other than FLASH_MODE_OFF, including the starting lightState of 0,
                // switches to off, and off switches to on, so the first tap turns the flash off.
                if (level != ImageCapture.FLASH_MODE_OFF) {
                    activity.setTorchLevel(ImageCapture.FLASH_MODE_OFF)
                } else {
                    activity.setTorchLevel(ImageCapture.FLASH_MODE_ON)
                }
                // The new level is read back and passed on as the flash mode, and the call is
                // skipped while imageCapture is null.
                activity.imageCapture?.flashMode = activity.getTorchLevel()
            }
        }
    }

    /**
     * Reading this before applyCardType runs throws UninitializedPropertyAccessException.
     */
    private lateinit var cardType: String
    private lateinit var cardAdapter: com.docscan.ui.camera.adapter.CardAdapter
    /**
     * 0 when idle and 1 while a capture is in flight; it is written only through setRunning.
     */
    private var cameraState = 0

    // Swaps the light icon whenever the light state changes
    private var lightState: Int by Delegates.observable(0) { _, _, newValue ->
        findViewById<ImageView>(R.id.iv_cameta_light).setImageResource(if (newValue == ImageCapture.FLASH_MODE_ON) 2131492902 else 2131492903)
    }

    /**
     * The default false hides the card picker row, and showCardBack relies on that default after a
     * pick.
     */
    fun setPreviewVisible(visible: Boolean = false) {
        findViewById<LinearLayout>(R.id.ly_comic_camera).setVisibility(if (visible) View.VISIBLE else View.GONE)
    }

    /**
     * The type is kept in the field and also set as the tag of tv_card_back.
     */
    fun applyCardType(id: String) {
        cardType = id
        findViewById<TextView>(R.id.tv_card_back).setTag(cardType)
    }

    private fun onResult(result: String) {
        applyCardType(result)
    }

    private inner class ResultCallback: (String) -> Unit{
        override fun invoke(result: String) {
            onResult(result)
        }
    }

    private inner class ItemChildClickListener : OnItemChildClickListener {

        override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
            when (view.getId()) {
                R.id.iv_camera_card -> { loadInterstitialAd { showCardBack(position) } }
            }
        }

        /**
         * Does nothing while a capture runs. Otherwise it marks the tapped card and takes its type
         * (the !! throws if that page has no type), then hides the picker and shows the camera
         * controls and the back button.
         */
        private fun showCardBack(position: Int) {
            if (cameraState == 0) {
                cardAdapter.selectItem(position)
                val type = cardAdapter.pages[position].type!!
                applyCardType(type)
                setPreviewVisible()
                findViewById<LinearLayout>(R.id.ly_camera).setVisibility(View.VISIBLE)
                findViewById<TextView>(R.id.tv_card_back).setVisibility(View.VISIBLE)
            }
        }

    }

    object ImageInfoAnalyzer: ImageAnalysis.Analyzer {
        override fun analyze(image: ImageProxy) {
            image.imageInfo.rotationDegrees
            // Closing is required here: ImageAnalysis delivers no further frames until the current
            // image is closed.
            image.close()
        }
    }

    // The retake and add-pages camera, after ocrphoto/ScanCameraActivity: its callers start it with
    // a nonzero "isagin" and read the pages back from result 601.
    var contentType = 0
    var isagin = 0
    var isSelectorqNumber = 0
    /**
     * Null until the listener in startCamera builds it; takePicture returns early and the flash
     * toggle skips the flash-mode write while it is null.
     */
    var imageCapture: ImageCapture? = null
    private lateinit var cameraExecutor: ExecutorService
    /** 1 is single mode (a capture returns at once), 2 multiple (pages add up until done or the limit). */
    private var shootMode = 1
    /**
     * Paths of the pages taken so far, in capture order; resetSelection replaces it with an empty
     * list.
     */
    private var photos = mutableListOf<String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_comic_camera)
        // Missing extras default to 0. An isSelectorqNumber of 0 can never equal the list size
        // after an add, so in multiple mode only the action button returns the pages.
        contentType = intent.getIntExtra("contentType", 0)
        isagin = intent.getIntExtra("isagin", 0)
        isSelectorqNumber = intent.getIntExtra("isSelectorqNumber", 0)
        // One background thread serves both frame analysis and capture saving, and onDestroy shuts
        // it down.
        cameraExecutor = Executors.newSingleThreadExecutor()
        cardAdapter = com.docscan.ui.camera.adapter.CardAdapter(resources.getStringArray(R.array.card_types).toList())
        cardAdapter.setOnItemChildClickListener(ItemChildClickListener())
        findViewById<RecyclerView>(R.id.rv_card_type).adapter = cardAdapter
        // Card mode without a card type starts at the card picker; a retake keeps the caller's type.
        intent.getStringExtra("cardType")?.let { applyCardType(it) }
        if (contentType == 1 && !::cardType.isInitialized) resetSelection()

        findViewById<ImageView>(R.id.iv_cameta_gril).setOnClickListener(GridToggleClickListener(this))
        findViewById<ImageView>(R.id.iv_cameta_light).setOnClickListener(FlashClickListener(this))
        findViewById<TextView>(R.id.tv_single).setOnClickListener(ModeOneClickListener(this))
        findViewById<TextView>(R.id.rb_multiple).setOnClickListener(ModeTwoClickListener(this))
        SortDialogBase.instance.bindClick(findViewById(R.id.iv_album), PhotoPermissionCallback(this))
        SortDialogBase.instance.bindClick(findViewById(R.id.tv_card_back), ClearSelectionCallback(this))
        findViewById<View>(R.id.iv_shutter).setOnClickListener { takePicture() }
        findViewById<TextView>(R.id.tv_function_action).setOnClickListener { toPreview() }
        // Called once here so the selected state of the mode buttons matches shootMode from the
        // start.
        switchMode(1)
        // As in ScanCameraActivity, the camera starts only if permission was granted before.
        if (hasPermission(Manifest.permission.CAMERA)) startCamera()
    }

    /**
     * Only 1 and 2 select a button. Any other value is still stored, and takePicture then treats
     * it like multiple mode.
     */
    fun switchMode(mode: Int) {
        shootMode = mode
        findViewById<TextView>(R.id.tv_single).isSelected = mode == 1
        findViewById<TextView>(R.id.rb_multiple).isSelected = mode == 2
    }

    /** Back to the card picker: the picked card and the pages taken for it are dropped. */
    fun resetSelection() {
        photos = mutableListOf()
        setPreviewVisible(true)
        findViewById<LinearLayout>(R.id.ly_camera).setVisibility(View.GONE)
        findViewById<TextView>(R.id.tv_card_back).setVisibility(View.GONE)
    }

    fun getTorchLevel() = lightState

    fun setTorchLevel(level: Int) {
        // The write goes through the observable delegate, so the icon is set again on every call,
        // even when the level is unchanged.
        lightState = level
    }

    /** While a capture runs, cameraState is 1 and a card pick is ignored. */
    fun setRunning(running: Boolean) {
        cameraState = if (running) 1 else 0
    }

    fun handleCameraError(message: String) {
        ToastUtils.showShort(message)
    }

    /** Storage was asked for before: the app's settings page, where it is granted by hand. */
    fun openPermissionSettings() {
        PermissionChecker.requestAccess(this)
    }

    /** The first ask for storage; the album opens once it is granted. */
    @SuppressLint("CheckResult")
    fun requestStoragePermission() {
        // The flag is set before the dialog shows, so the next attempt without permission goes to
        // the settings page even if this dialog is dismissed.
        SpUtils.set("isFirstStorage", true)
        // requestEachCombined emits one combined result. perform runs again only when both are
        // granted, and it then passes the permission check and opens the album.
        RxPermissions(this).requestEachCombined(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
            .subscribe { if (it.granted) PhotoPermissionCallback(this).perform() }
    }

    fun startCamera() {
        val cameraProviderFuture = ProcessCameraProvider.getInstance(this)
        // The provider future completes asynchronously; the listener runs on the main executor,
        // and bindToLifecycle must be called on the main thread.
        cameraProviderFuture.addListener({
            val cameraProvider = cameraProviderFuture.get()
            val preview = Preview.Builder().build()
            imageCapture = ImageCapture.Builder().setCaptureMode(ImageCapture.CAPTURE_MODE_MAXIMIZE_QUALITY).build()
            val imageAnalysis = ImageAnalysis.Builder().build()
            imageAnalysis.setAnalyzer(cameraExecutor, ImageInfoAnalyzer)
            // Unbinding first means a repeat call rebinds fresh use cases instead of adding them
            // on top of the old ones.
            cameraProvider.unbindAll()
            try {
                cameraProvider.bindToLifecycle(this, CameraSelector.DEFAULT_BACK_CAMERA, preview, imageCapture, imageAnalysis)
                // The surface provider is attached only after a successful bind; a failed bind
                // skips it and reports through ErrorAction.
                preview.setSurfaceProvider(findViewById<PreviewView>(R.id.preview_view).surfaceProvider)
            } catch (exc: Exception) {
                ErrorAction(exc.message ?: "", this).invoke()
            }
        }, ContextCompat.getMainExecutor(this))
    }

    /** A page goes to the list; single mode, or reaching the caller's page limit, hands the pages back. */
    private fun takePicture() {
        val capture = imageCapture ?: return
        // The file lands in the app's private files directory and is named by
        // System.currentTimeMillis().
        val photoFile = File(filesDir, "${System.currentTimeMillis()}.png")
        // Marks the capture as running so card picks are ignored until the save callback clears
        // it.
        setRunning(true)
        capture.takePicture(ImageCapture.OutputFileOptions.Builder(photoFile).build(), cameraExecutor,
            object : ImageCapture.OnImageSavedCallback {
                // The callbacks run on cameraExecutor, so the list and the views are touched only
                // after the hop to the UI thread.
                override fun onImageSaved(outputFileResults: ImageCapture.OutputFileResults) = runOnUiThread {
                    setRunning(false)
                    photos.add(photoFile.path)
                    // With isSelectorqNumber 3 in multiple mode, the third saved page returns all
                    // three; in single mode the first saved page returns at once.
                    if (shootMode == 1 || photos.size == isSelectorqNumber) toPreview()
                }

                override fun onError(exception: ImageCaptureException) =
                    runOnUiThread { ErrorAction(exception.message ?: "", this@ComicCameraActivity).invoke() }
            })
    }

    fun toPreview() {
        // The path list is wrapped in Photo under the "photos" extra; pressing the action button
        // before any capture returns an empty list.
        setResult(601, Intent().putExtra("photos", Photo(photos)))
        finish()
    }

    /** The album's pages (request 700, result 701) go straight back to the caller. */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any other result from the picker, such as a cancel, leaves this screen open.
        if (requestCode == 700 && resultCode == 701) {
            setResult(601, data)
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the executor's thread once the activity is gone; tasks already queued can still
        // run.
        cameraExecutor.shutdown()
    }
}

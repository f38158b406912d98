/*
 * Click handlers and CameraX callbacks for ScanCameraActivity, each holding the activity and
 * reading or writing its fields directly. The shutter calls takePhoto; when the file is saved,
 * TakePictureCallback adds its path to photos and either updates the count and thumbnail or opens
 * the preview. The flash toggle sets flashMode, which flashModeObservable pushes into
 * imageCapture, and OrientationListener sets its target rotation. Both skip imageCapture while it
 * is null, so a flash change made then is kept only in the property.
 */
package com.torvefen.wweer.ocrphoto

import android.content.Intent
import android.view.OrientationEventListener
import android.view.Surface
import android.view.View
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import app.login.session.requestAllFilesAccess
import com.cardmarket.adapter.CardMarketAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.eyyun.util.ClickUtils
import com.eyyun.util.ToastUtils
import kotlinx.android.synthetic.main.activity_scan_camera.*
import java.io.File
import kotlin.properties.Delegates

/** The flash switch: turns the flash on or off for the next capture. */
class FlashClickListener(private val activity: ScanCameraActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        // The icon's selected state is the only record of flash on or off; the next line derives
        // flashMode from it, so the two always agree.
        activity.iv_flash.isSelected = !activity.iv_flash.isSelected
        activity.flashMode = if (activity.iv_flash.isSelected) ImageCapture.FLASH_MODE_ON else ImageCapture.FLASH_MODE_OFF
    }
}

/** The album: pages picked there stand for pages taken (request 700, result 701); it asks for all-files access first (1001). */
class AlbumClickListener(private val activity: ScanCameraActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        activity.requestAllFilesAccess(1001) {
            // The picker gets the activity's isagin, isSelectorqNumber and contentType as they are
            // at this moment, and its result comes back under request code 700.
            activity.startActivityForResult(
                Intent(activity, PhotoPickActivity::class.java).putExtra("isagin", activity.isagin)
                    .putExtra("isSelectorqNumber", activity.isSelectorqNumber).putExtra("contentType", activity.contentType), 700
            )
        }
    }
}

/** Single-page mode. */
class SingleModeClickListener(private val activity: ScanCameraActivity) : View.OnClickListener {
    override fun onClick(v: View) = activity.showCommonTipDialog(1)
}

/** Multi-page mode. */
class MultipleModeClickListener(private val activity: ScanCameraActivity) : View.OnClickListener {
    override fun onClick(v: View) = activity.showCommonTipDialog(2)
}

/** Done (also in card mode, and beside the page count): the pages taken so far go to the preview. */
class DoneEvent(private val activity: ScanCameraActivity) : ClickUtils.OnEvent {
    override fun onEventClick() {
        // With no pages taken yet, the tap does nothing.
        if (activity.photos.isNotEmpty()) activity.toPreview()
    }
}

/** The shutter. */
class ShutterEvent(private val activity: ScanCameraActivity) : ClickUtils.OnEvent {
    override fun onEventClick() = activity.takePhoto()
}

/** A card type picked from the list: it becomes the selected one and its tip opens. */
class CardTypeClickListener(private val activity: ScanCameraActivity) : OnItemChildClickListener {
    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // The list's adapter must be a CardMarketAdapter, and the tapped item must have a type, or
        // the cast or the !! below throws.
        val cards = adapter as CardMarketAdapter
        cards.updateItem(position)
        activity.showTakeCardTipDialog(cards.data[position].type!!)
    }
}

/**
 * A page is saved: it joins the pages. A single shot goes straight to the preview; in multi mode
 * the count and the last page show. Called on the camera's thread.
 */
class TakePictureCallback(private val activity: ScanCameraActivity, private val photoFile: File) : ImageCapture.OnImageSavedCallback {
    /**
     * The view updates and the change to photos are posted to the UI thread; photos + path builds
     * a new list and reassigns it, so an earlier reference keeps the old pages.
     */
    override fun onImageSaved(outputFileResults: ImageCapture.OutputFileResults) = activity.runOnUiThread {
        activity.photos = activity.photos + photoFile.absolutePath
        // The mode is read when the file is saved, not when the shutter was pressed.
        if (activity.rb_multiple.isSelected) {
            activity.fl_thumbnail.visibility = View.VISIBLE
            // For example, the third page with numberTip 5 shows 3/5.
            activity.tv_card_count.text = "${activity.photos.size}/${activity.numberTip}"
            activity.showMorePhoto()
        } else {
            activity.toPreview()
        }
    }

    /**
     * A failed capture only shows a toast, and photos is left unchanged.
     */
    override fun onError(exception: ImageCaptureException) = activity.runOnUiThread {
        ToastUtils.showShort("拍照失败")
    }
}

/** Turns the captures with the phone. */
class OrientationListener(private val activity: ScanCameraActivity) : OrientationEventListener(activity) {
    override fun onOrientationChanged(orientation: Int) {
        if (orientation == ORIENTATION_UNKNOWN) return
        // Each band is 90 degrees wide around one device angle: 100 gives ROTATION_270, 200 gives
        // ROTATION_180, 300 gives ROTATION_90, and 20 or 330 give ROTATION_0. An unknown reading,
        // with the device lying flat, leaves the last rotation in place.
        activity.imageCapture?.targetRotation = when (orientation) {
            in 45..134 -> Surface.ROTATION_270
            in 135..224 -> Surface.ROTATION_180
            in 225..314 -> Surface.ROTATION_90
            else -> Surface.ROTATION_0
        }
    }
}

/** The flash mode, handed on to the capture as it changes. */
fun ScanCameraActivity.flashModeObservable(initial: Int) =
    Delegates.observable(initial) { _, _, mode -> imageCapture?.flashMode = mode }

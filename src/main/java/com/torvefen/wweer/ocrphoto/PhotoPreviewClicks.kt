/*
 * Click handlers for the scan preview, each holding the PhotoPreviewActivity and working on its
 * state: photos is the scan, marketPhotos a watermarked copy of its pages, and the view pager's
 * current item names the page being edited. Page edits go to marketPhotos once it exists and to
 * photos before that, while a rename goes to both, so whichever is saved stays consistent. After a
 * page changes, the handler refreshes mAdapter so the pager shows the new file.
 */
package com.torvefen.wweer.ocrphoto

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.view.View
import android.widget.ImageView
import app.login.session.saveBitmapToJpeg
import app.ocr.auth.FileSaver
import com.baidu.ocr.ui.crop.CropView
import com.baidu.ocr.ui.crop.FrameOverlayView
import com.bumptech.glide.Glide
import com.cq.scan.smsm.R
import com.dddsx.xcdfe.Photo
import com.eyyun.util.ClickUtils
import com.eyyun.util.ToastUtils
import com.lormetec.dialog.CommonTipDialog
import com.lormetec.dialog.IdentifyResultFragment
import com.lormetec.dialog.InputDialog
import kotlinx.android.synthetic.main.activity_photo_preview.*

/** Retake the page shown: after a confirm, the scan camera takes its place (request 600, result 601). */
class ReShootClickListener(private val activity: PhotoPreviewActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        CommonTipDialog(activity, "重拍替换", "重拍替换将删除当前图片，确定重拍吗？").apply {
            setConfirmListen(object : CommonTipDialog.OnClickListen {
                override fun onClickConfrim() {
                    // Recorded before the camera starts so the returned capture can replace this
                    // page; isSelectorqNumber 1 limits the camera to one page, in the same mode
                    // and card type.
                    activity.aginIndex = activity.viewpager.currentItem
                    activity.startActivityForResult(
                        Intent(activity, ScanCameraActivity::class.java).putExtra("contentType", activity.contentType)
                            .putExtra("isagin", 1).putExtra("isSelectorqNumber", 1).putExtra("cardType", activity.cardType), 600
                    )
                }
            })
        }.show()
    }
}

/** The crop button of the title bar. */
class CropClickListener(private val activity: PhotoPreviewActivity) : View.OnClickListener {
    override fun onClick(v: View) = activity.showCorp(true)
}

/** The crop button of the tool bar. */
class CropImageEvent(private val activity: PhotoPreviewActivity) : ClickUtils.OnEvent {
    override fun onEventClick() = activity.showCorp(true)
}

/** The crop is confirmed: the part under the frame replaces the page (in the watermarked copy when there is one). */
class CropConfirmEvent(private val activity: PhotoPreviewActivity) : ClickUtils.OnEvent {
    override fun onEventClick() {
        // The overlay's frame sets the area that the crop view cuts out.
        val frame = activity.findViewById<FrameOverlayView>(R.id.overlayView).frameRect
        val bitmap = activity.findViewById<CropView>(R.id.cropView).crop(frame)
        val file = FileSaver.getSaveFile(activity, "${System.currentTimeMillis()}.png")
        // When the save fails, the page keeps its old file; the crop view closes either way.
        if (saveBitmapToJpeg(bitmap, file)) {
            val pages = (activity.marketPhotos ?: activity.photos)!!.paths!!
            // The new path takes the shown page's place in the list, and notifying that one item
            // reloads it.
            pages[activity.viewpager.currentItem] = file.absolutePath
            activity.mAdapter.notifyItemChanged(activity.viewpager.currentItem)
        }
        activity.showCorp(false)
    }
}

/** Renames the scan. */
class EditEvent(private val activity: PhotoPreviewActivity) : ClickUtils.OnEvent {
    override fun onEventClick() {
        // Kept on the activity and prefilled with the current title.
        activity.editContentDialog = InputDialog(activity, "重命名", "请输入名称", activity.photos?.title).apply {
            setConfirmListen(object : InputDialog.OnClickListen {
                override fun onClickConfrim(content: String) {
                    activity.photos?.title = content
                    activity.marketPhotos?.title = content
                }
            })
            show()
        }
    }
}

/** Draws a text watermark into every page, kept in a copy of the pages (marketPhotos) that save hands on. */
class WatermarkEvent(private val activity: PhotoPreviewActivity) : ClickUtils.OnEvent {
    override fun onEventClick() {
        InputDialog(activity, "添加水印", "请输入水印文字").apply {
            setConfirmListen(object : InputDialog.OnClickListen {
                override fun onClickConfrim(content: String) {
                    val photos = activity.photos ?: return
                    // The copy is made once, from photos' fields with its own path list, so photos
                    // keeps the original pages; a second watermark draws over the first.
                    if (activity.marketPhotos == null) activity.marketPhotos = Photo(
                        ArrayList(photos.paths!!), photos.type, photos.title, photos.cardType, photos.level, photos.creatTime, photos.qr
                    )
                    val pages = activity.marketPhotos!!.paths!!
                    for (i in pages.indices) {
                        // Decoded bitmaps are immutable, so each page is copied into a mutable
                        // ARGB_8888 bitmap for addMarket to draw on; a page that fails to decode
                        // is skipped.
                        BitmapFactory.decodeFile(pages[i])?.let { activity.addMarket(it.copy(Bitmap.Config.ARGB_8888, true), content, i) }
                    }
                    // The pager then shows the copy's pages instead of the originals.
                    activity.mAdapter.setNewInstance(pages)
                }
            })
            show()
        }
    }
}

/** Opens the QR code's text, a link, in another app. */
class QrOpenEvent(private val activity: PhotoPreviewActivity) : ClickUtils.OnEvent {
    override fun onEventClick() {
        try {
            // When no app can open the text, startActivity throws and the toast shows instead.
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(activity.tvQrText.text.toString())))
        } catch (e: Exception) {
            ToastUtils.showShort("无法打开")
        }
    }
}

/** Copies the QR code's text. */
class QrCopyEvent(private val activity: PhotoPreviewActivity) : ClickUtils.OnEvent {
    override fun onEventClick() {
        val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText("二维码", activity.tvQrText.text.toString()))
        ToastUtils.showShort("复制成功")
    }
}

/** A two-sided card: its sides are paged one at a time for editing. */
class CardDoneEvent(private val activity: PhotoPreviewActivity) : ClickUtils.OnEvent {
    override fun onEventClick() {
        activity.llLeftTwo.visibility = View.VISIBLE
        activity.showLeftTwo()
    }
}

/** Crops the side shown, as the tool bar's crop does. */
typealias LeftTwoActionEvent = CropImageEvent

/** Back to both sides, as edited. */
class LeftTwoConfirmEvent(private val activity: PhotoPreviewActivity) : ClickUtils.OnEvent {
    override fun onEventClick() {
        // Edited sides come from the watermarked copy when there is one; the back image is set
        // only when a second page exists.
        val pages = (activity.marketPhotos ?: activity.photos)!!.paths!!
        Glide.with(activity).load(pages[0]).into(activity.findViewById<ImageView>(R.id.ivCardFront))
        if (pages.size >= 2) Glide.with(activity).load(pages[1]).into(activity.findViewById<ImageView>(R.id.ivCardBack))
        activity.closeLeftTwo()
    }
}

/** The recognised text dialog: 3 and 4 page back and forth with it, 1 (done) stores the scan and ends. */
class IdentifyTextSelectListener(private val activity: PhotoPreviewActivity, private val currentType: Int) :
    IdentifyResultFragment.OnSelectActionListener {
    override fun sure(type: Int) {
        when (type) {
            3 -> activity.viewpager.currentItem = activity.viewpager.currentItem - 1
            4 -> activity.viewpager.currentItem = activity.viewpager.currentItem + 1
            1 -> {
                // The scan is stored before result 999 goes to the caller and the screen closes.
                activity.insertFile()
                activity.setResult(999)
                activity.finish()
            }
        }
    }
}

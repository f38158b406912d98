/*
 * Drives ScanCameraActivity end to end under Robolectric. It grants CAMERA, waits until the
 * activity's imageCapture is bound, taps the shutter, and follows the activities the camera
 * starts. Most tests run inside withCameraScene, and the pictures taken are checked with isScene.
 * The QR test instead points the smsm.camera system property at its own pictures and clears it in
 * finally, so later tests do not see it. confirmDialog() taps cihiyy_vxqvznr_foolw on the newest
 * CommonTipDialog.
 */
package com.torvefen.wweer.ocrphoto

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.view.View
import android.widget.TextView
import androidx.camera.core.ImageCapture
import androidx.recyclerview.widget.RecyclerView
import com.cq.scan.smsm.R
import com.dddsx.xcdfe.Photo
import com.google.zxing.BarcodeFormat
import com.google.zxing.MultiFormatWriter
import com.lormetec.dialog.CommonTipDialog
import com.torvefen.wweer.activity.FileManagerActivity
import com.torvefen.wweer.camera.isScene
import com.torvefen.wweer.camera.withCameraScene
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowToast
import testutil.AppTest
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ScanCameraActivityTest : AppTest() {

    private lateinit var activity: ScanCameraActivity

    /** The scan camera as the tools tab starts it (or a retake, with [isagin]), with CAMERA granted. */
    private fun open(contentType: Int, isagin: Int = 0, pages: Int = 0) {
        // Granted before the activity is built, so it starts with the permission already held.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        val intent = Intent(app, ScanCameraActivity::class.java).putExtra("contentType", contentType)
            .putExtra("isagin", isagin).putExtra("isSelectorqNumber", pages)
        activity = Robolectric.buildActivity(ScanCameraActivity::class.java, intent).setup().get()
        // Shots depend on imageCapture being set. A later test taps the shutter before then and
        // expects nothing to be taken.
        waitFor { activity.imageCapture != null }
    }

    private fun shoot(times: Int = 1) = repeat(times) {
        // A shot may add a page, show a toast (as when the card limit is hit), or start the
        // preview. The wait therefore accepts any of the three, measured against these counts from
        // before the tap.
        val before = activity.photos.size to ShadowToast.shownToastCount()
        activity.findViewById<View>(R.id.iv_shutter).tap()
        waitFor { activity.photos.size > before.first || ShadowToast.shownToastCount() > before.second || shadowOf(activity).peekNextStartedActivity() != null }
        Thread.sleep(500)
    }

    /** The preview that the camera opened (request 998) and the pages it was handed. */
    private fun preview(): Photo {
        waitFor { shadowOf(activity).peekNextStartedActivity() != null }
        val started = shadowOf(activity).nextStartedActivityForResult
        // The preview must be started for a result with request 998; its photos extra is returned.
        assertEquals(PhotoPreviewActivity::class.java.name to 998, started.intent.component!!.className to started.requestCode)
        return started.intent.getParcelableExtra("photos")!!
    }

    private fun confirmDialog() = (ShadowDialog.getLatestDialog() as CommonTipDialog).findViewById<View>(R.id.cihiyy_vxqvznr_foolw).tap()

    @Test
    fun aSingleShotGoesToThePreviewAndTheSavedScanToTheStore() = withCameraScene {
        open(contentType = 0)
        activity.findViewById<View>(R.id.iv_flash).tap()
        // One tap on iv_flash leaves imageCapture with FLASH_MODE_ON.
        assertEquals(ImageCapture.FLASH_MODE_ON, activity.imageCapture!!.flashMode)
        shoot()
        val photo = preview()
        assertTrue(isScene(photo.paths!!.single()))
        assertTrue(photo.title!!.startsWith("文档扫描"))

        // Answering 999 with the photo makes the camera open FileManagerActivity with the same
        // paths and then finish.
        shadowOf(activity).receiveResult(Intent(app, PhotoPreviewActivity::class.java), 999, Intent().putExtra("photos", photo))
        val store = shadowOf(activity).nextStartedActivity
        assertEquals(FileManagerActivity::class.java.name, store.component!!.className)
        assertEquals(photo.paths, store.getParcelableExtra<Photo>("photos")!!.paths)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun multiModeCountsThePagesAndHandsOverEveryOne() = withCameraScene {
        open(contentType = 0)
        // In rb_multiple mode each shot adds to photos instead of opening the preview, and
        // tv_function_action hands them all over.
        activity.findViewById<View>(R.id.rb_multiple).tap()
        shoot(3)
        assertEquals("3", activity.findViewById<TextView>(R.id.tv_photo_count).text.toString())
        activity.findViewById<View>(R.id.tv_function_action).tap()
        // Three shots must give three distinct paths.
        assertEquals(3, preview().paths!!.distinct().size)
    }

    @Test
    fun aModeSwitchAfterPagesAsksFirstThenSwitches() = withCameraScene {
        open(contentType = 0)
        activity.findViewById<View>(R.id.rb_multiple).tap()
        shoot()
        // With one page taken, tapping rb_multiple again asks first. After the dialog, photos is
        // empty and rb_multiple is still selected.
        activity.findViewById<View>(R.id.rb_multiple).tap()
        confirmDialog()
        assertTrue(activity.photos.isEmpty())
        assertTrue(activity.findViewById<View>(R.id.rb_multiple).isSelected)
    }

    @Test
    fun cardModeListsTheTypesAndStopsTwoSidedCardsAtTwo() = withCameraScene {
        open(contentType = 1)
        val list = activity.findViewById<RecyclerView>(R.id.rv_card_type)
        // Card mode fills the list with nine card types, and a CommonTipDialog also shows and is
        // confirmed.
        waitFor { list.adapter?.itemCount == 9 }
        confirmDialog()
        // Measures the list 4000 wide so that the item at position 1 is laid out and has a view
        // holder.
        list.measure(View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 4000, 200)
        // Choosing position 1 asks again before switching; afterwards cardType reads 身份证.
        list.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.tv_card_name).tap()
        confirmDialog()
        // The third shot is refused with a toast, so only two pages reach the preview.
        shoot(3)
        assertEquals("最多支持拍摄2张", ShadowToast.getTextOfLatestToast())
        activity.findViewById<View>(R.id.tv_card_action).tap()
        assertEquals(2, preview().paths!!.size)
        assertEquals("身份证", activity.cardType)
    }

    private fun qrScene(text: String?, format: BarcodeFormat = BarcodeFormat.QR_CODE): File {
        val size = 240
        // A null text gives a blank white picture, and CODE_128 gives a barcode that is not a QR
        // code. Neither may open the preview.
        val matrix = text?.let { MultiFormatWriter().encode(it, format, size, size) }
        // Pixel i lies at column i % size and row i / size; for example, i 245 is column 5 of row
        // 1.
        val pixels = IntArray(size * size) { i -> if (matrix?.get(i % size, i / size) == true) Color.BLACK else Color.WHITE }
        val file = File.createTempFile("qrcode", ".png")
        file.outputStream().use { Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file
    }

    @Test
    fun aQrCodeHandsOverItsTextAndAPictureWithoutOneDoesNot() {
        try {
            for (scene in listOf(qrScene(null), qrScene("SCAN42", BarcodeFormat.CODE_128))) {
                // Each picture is set through this property before the activity is built, so that
                // instance sees it from the start.
                System.setProperty("smsm.camera", scene.path)
                open(contentType = 4)
                // Nothing marks a decode that found no QR code, so the test waits a fixed 1.5 s
                // and then checks that nothing was started.
                Thread.sleep(1500)
                idle()
                assertNull(shadowOf(activity).peekNextStartedActivity())
                activity.finish()
            }

            System.setProperty("smsm.camera", qrScene("https://example.com/scan/42").path)
            open(contentType = 4)
            // A readable QR code opens the preview without a shutter tap, with its text in
            // Photo.qr.
            assertEquals("https://example.com/scan/42", preview().qr)
        } finally {
            System.clearProperty("smsm.camera")
        }
    }

    @Test
    fun theShutterBeforeTheCameraIsBoundTakesNothing() {
        // Built without granting CAMERA, without withCameraScene and without waiting for
        // imageCapture, so the shutter tap has nothing to capture with.
        activity = Robolectric.buildActivity(ScanCameraActivity::class.java, Intent(app, ScanCameraActivity::class.java)).setup().get()
        activity.findViewById<View>(R.id.iv_shutter).tap()
        assertTrue(activity.photos.isEmpty())
    }

    @Test
    fun albumPagesGoToThePreview() = withCameraScene {
        ShadowEnvironment.addExternalDir("sdcard")
        shadowOf(app).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE)
        open(contentType = 0)
        activity.findViewById<View>(R.id.iv_album).tap()
        val album = shadowOf(activity).nextStartedActivityForResult
        // After storage is set up, iv_album opens PhotoPickActivity for a result with request 700.
        assertEquals(PhotoPickActivity::class.java.name to 700, album.intent.component!!.className to album.requestCode)

        val picked = Photo(mutableListOf("/a.jpg", "/b.jpg"))
        // Album result 701 passes the picked paths to the preview unchanged, even though the files
        // do not exist.
        shadowOf(activity).receiveResult(album.intent, 701, Intent().putExtra("photos", picked))
        assertEquals(picked.paths, preview().paths)
    }

    @Test
    fun aRetakeReturnsTheNewPageToTheCaller() = withCameraScene {
        // A retake of one page in contentType 2 returns the shot to the caller with 601 instead of
        // opening the preview.
        open(contentType = 2, isagin = 1, pages = 1)
        shoot()
        waitFor { activity.isFinishing }
        assertEquals(601, shadowOf(activity).resultCode)
        assertTrue(isScene(shadowOf(activity).resultIntent.getParcelableExtra<Photo>("photos")!!.paths!!.single()))
    }

    @Test
    fun backWithPagesAsksBeforeLeaving() = withCameraScene {
        open(contentType = 0)
        activity.findViewById<View>(R.id.rb_multiple).tap()
        shoot()
        // With a page taken, back shows a dialog, and only its confirmation finishes the activity.
        activity.onBackPressed()
        assertTrue(!activity.isFinishing)
        confirmDialog()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun theAlbumHandsBackAtMostTheAskedNumberOfPictures() {
        val pictures = List(3) { File.createTempFile("album", ".jpg").path }
        // Retake mode with isSelectorqNumber 1 allows one picture.
        val intent = Intent(app, PhotoPickActivity::class.java).putExtra("isagin", 1).putExtra("isSelectorqNumber", 1)
        val album = pickInAlbum(intent, pictures, 2, 0)
        assertEquals(701, shadowOf(album).resultCode)
        // The result holds only pictures[2], the single picture that isSelectorqNumber 1 allows.
        assertEquals(listOf(pictures[2]), shadowOf(album).resultIntent.getParcelableExtra<Photo>("photos")!!.paths)
    }
}

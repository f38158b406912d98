/*
 * Exercises PhotoPreviewActivity, the page preview that follows the scan camera: paging, saving,
 * cropping, watermarking, retakes, recognition, QR text, back, and text extraction. open() builds
 * a Photo of temp PNG pages with a fixed title pair and optional QR text, starts the activity, and
 * lays out its window so views have sizes before taps. returned() asserts that the activity is
 * finishing and reads its result code and paths. The activity field is replaced on every open(),
 * so a test that loops over types checks only the last instance's result.
 */
package com.torvefen.wweer.ocrphoto

import android.content.ClipboardManager
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.cq.scan.smsm.R
import com.dddsx.xcdfe.Photo
import com.lormetec.dialog.CommonTipDialog
import com.lormetec.dialog.IdentifyResultFragment
import com.lormetec.dialog.InputDialog
import com.torvefen.wweer.camera.ResultActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import testutil.AppTest
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PhotoPreviewActivityTest : AppTest() {

    private lateinit var activity: PhotoPreviewActivity

    /** A page of [width]x[height], grey, with [text] printed on it. */
    private fun page(text: String = "", width: Int = 1000, height: Int = 320): String {
        // The page is filled white. The height is a parameter so the extraction test can make a
        // much larger first page.
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        Canvas(bitmap).apply {
            drawColor(Color.WHITE)
            // A baseline at y 180 keeps 80 px text inside the default 320 height.
            drawText(text, 40f, 180f, Paint().apply { textSize = 80f; isAntiAlias = true })
        }
        val file = File.createTempFile("page", ".png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file.path
    }

    /** The preview as the scan camera opens it (request 998). */
    private fun open(contentType: Int, vararg pages: String, qr: String? = null, isEdit: Boolean = false) {
        // The Photo is positional: the page paths, 文档扫描, 文档扫描0101, an empty string, 0, 1L, and the
        // optional QR text. The recognition test later finds 文档扫描0101 as the stored record's
        // title.
        val photo = Photo(pages.toMutableList(), "文档扫描", "文档扫描0101", "", 0, 1L, qr)
        val intent = Intent(app, PhotoPreviewActivity::class.java).putExtra("photos", photo)
            .putExtra("contentType", contentType).putExtra("isEdit", isEdit)
        activity = Robolectric.buildActivity(PhotoPreviewActivity::class.java, intent).setup().get()
        // Lays out the decor view and runs pending work, so the views tapped next have been
        // measured.
        layOut()
    }

    private fun layOut() {
        activity.window.decorView.laidOut()
        idle()
    }

    private fun view(id: Int) = activity.findViewById<View>(id)

    private fun text(id: Int) = activity.findViewById<TextView>(id).text.toString()

    private fun returned(): Pair<Int, List<String>> {
        assertTrue(activity.isFinishing)
        // Pairs the result code with the returned paths so that one assertEquals checks both.
        return shadowOf(activity).resultCode to shadowOf(activity).resultIntent.getParcelableExtra<Photo>("photos")!!.paths!!
    }

    @Test
    fun pagesThroughThePagesAndSaveHandsThemBack() {
        val pages = arrayOf(page(), page(), page())
        open(0, *pages)
        // The index reads current/total and counts from 1.
        assertEquals("1/3", text(R.id.tvPageIndex))
        view(R.id.ivNext).tap()
        assertEquals("2/3", text(R.id.tvPageIndex))
        view(R.id.llSave).tap()
        // A plain save returns 999 with the pages unchanged and in their order.
        assertEquals(999 to pages.toList(), returned())
    }

    @Test
    fun anEditedScanComesBackWith1009() {
        // contentType 1 opened with isEdit true makes save end with 1009 instead of 999.
        open(1, page(), isEdit = true)
        view(R.id.llSave).tap()
        assertEquals(1009, returned().first)
    }

    @Test
    fun cropGivesASmallerPage() {
        open(0, page())
        view(R.id.tvCropImage).tap()
        // Crop brings up its own view, so the window is laid out again before confirm is tapped.
        layOut()
        view(R.id.ivCropConfirm).tap()
        val cropped = BitmapFactory.decodeFile(activity.photos!!.paths!![0])
        assertTrue(cropped.width * cropped.height < 1000 * 320)
        // Confirming shows flPager again.
        assertEquals(View.VISIBLE, view(R.id.flPager).visibility)
    }

    @Test
    fun theWatermarkIsDrawnIntoTheSavedPages() {
        val original = page()
        open(0, original)
        view(R.id.tvWatermark).tap()
        val dialog = ShadowDialog.getLatestDialog() as InputDialog
        // The InputDialog's field and button are found by these ids as they stand.
        dialog.findViewById<EditText>(R.id.rxgyb_bhedb_zhyvt).setText("机密")
        dialog.findViewById<View>(R.id.cihiyy_vxqvznr_foolw).tap()
        view(R.id.llSave).tap()
        val saved = returned().second.single()
        assertNotEquals(original, saved)
        // The preview keeps the unmarked page in photos; only the returned copy carries the
        // watermark.
        assertEquals(original, activity.photos!!.paths!![0])
        val before = BitmapFactory.decodeFile(original)
        val after = BitmapFactory.decodeFile(saved)
        // Samples every fourth pixel on both axes and passes as soon as one differs from the
        // original.
        assertTrue((0 until after.width step 4).any { x -> (0 until after.height step 4).any { y -> after.getPixel(x, y) != before.getPixel(x, y) } })
    }

    @Test
    fun aRetakeReplacesExactlyTheRetakenPage() {
        val pages = arrayOf(page(), page(), page())
        open(2, *pages)
        // Moves to index 1, so the retake must replace the middle page.
        view(R.id.ivNext).tap()
        view(R.id.tvRetake).tap()
        (ShadowDialog.getLatestDialog() as CommonTipDialog).findViewById<View>(R.id.cihiyy_vxqvznr_foolw).tap()
        val camera = shadowOf(activity).nextStartedActivityForResult
        assertEquals(ScanCameraActivity::class.java.name to 600, camera.intent.component!!.className to camera.requestCode)
        // isagin 1 tells the camera that this start is a retake.
        assertEquals(1, camera.intent.getIntExtra("isagin", 0))

        // The new path need not exist, because only the list of paths is checked.
        shadowOf(activity).receiveResult(camera.intent, 601, Intent().putExtra("photos", Photo(mutableListOf("/new.jpg"))))
        assertEquals(listOf(pages[0], "/new.jpg", pages[2]), activity.photos!!.paths)
    }

    @Test
    fun eachRecognitionOpensItsResultAndASavedOneIsStored() {
        val pages = arrayOf(page(), page())
        // Each pair maps the contentType the preview opens with to the typeResult it passes to
        // ResultActivity. Only the last one, 10, is answered with 778, so only it ends as a stored
        // record.
        for ((contentType, typeResult) in listOf(3 to 0, 7 to 2, 8 to 3, 9 to 4, 10 to 5)) {
            open(contentType, *pages)
            // Drops launches left from earlier opens, so the wait below sees only this tap's
            // launch.
            shadowOf(activity).clearNextStartedActivities()
            view(R.id.tvIdentifyNow).tap()
            // Recognition runs in the background, so the test waits until an activity has been
            // started.
            waitFor { shadowOf(activity).peekNextStartedActivity() != null }
            val result = shadowOf(activity).nextStartedActivityForResult
            assertEquals(ResultActivity::class.java.name to 777, result.intent.component!!.className to result.requestCode)
            assertEquals(typeResult, result.intent.getIntExtra("typeResult", -1))
            if (contentType == 10) shadowOf(activity).receiveResult(result.intent, 778, null)
        }
        // After 778 the preview finishes with 999 and exactly one record is stored, with type 10.
        assertEquals(999, shadowOf(activity).resultCode)
        val record = stored().single()
        assertEquals(listOf("文档扫描0101", 10), listOf(record.title, record.type))
        // images holds the page paths as Gson JSON, so the exact serialised string is compared.
        assertEquals(com.google.gson.Gson().toJson(pages), record.images)
    }

    @Test
    fun theQrTextShowsAndCopies() {
        open(4, page(), qr = "https://example.com/scan/42")
        assertEquals("https://example.com/scan/42", text(R.id.tvQrText))
        view(R.id.tvQrCopy).tap()
        val clip = (app.getSystemService(ClipboardManager::class.java)).primaryClip!!
        assertEquals("https://example.com/scan/42", clip.getItemAt(0).text.toString())
    }

    @Test
    fun backAsksBeforeDiscarding() {
        open(0, page())
        // The first back press only shows a CommonTipDialog. Tapping cihiyy_vxqvznr_foolw on it is
        // what finishes the activity.
        activity.onBackPressed()
        assertTrue(!activity.isFinishing)
        (ShadowDialog.getLatestDialog() as CommonTipDialog).findViewById<View>(R.id.cihiyy_vxqvznr_foolw).tap()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun extractedTextShowsEachPageInPageOrder() {
        // The first page is the larger, so it takes the server longer to read.
        open(2, page("HELLO SCANNER", 2400, 1800), page("Invoice 2024"))
        view(R.id.tvExtractText).tap()
        waitFor { activity.supportFragmentManager.fragments.any { it is IdentifyResultFragment } }
        // identifyText must follow page order, whatever order the answers arrive in.
        assertEquals(listOf("HELLO SCANNER", "Invoice 2024"), activity.identifyText.map { it.words })
    }
}

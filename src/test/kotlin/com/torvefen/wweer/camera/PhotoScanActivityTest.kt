/*
 * Drives PhotoScanActivity under Robolectric with native graphics, using real PNG pages written to
 * temp files and tapping its toolbar views. Each test builds pages with page() and starts the
 * editor through open(), which sets the extras the editor reads and runs pending work. It then
 * checks the activity's public fields (cropPhoto, pendingPhoto, the dialogs) or the result it
 * sets. cropPhoto holds the pages as edited, and pendingPhoto holds the watermarked copies that
 * done hands back, so the watermark test checks both.
 */
package com.torvefen.wweer.camera

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.view.View
import android.widget.EditText
import com.cq.scan.smsm.R
import com.dddsx.xcdfe.Photo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
import kotlin.random.Random

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PhotoScanActivityTest : AppTest() {

    /** A white page of [width] x 320 with [words] printed on it, saved as PNG. */
    private fun page(words: String = "", width: Int = 1000): String {
        // The height is fixed at 320, so a default page has 1000 * 320 pixels, the area the crop
        // test compares against.
        val bitmap = Bitmap.createBitmap(width, 320, Bitmap.Config.ARGB_8888)
        Canvas(bitmap).apply {
            drawColor(Color.WHITE)
            // The baseline sits at y 190. With the default empty string the page stays plain
            // white, which the watermark test relies on when it looks for darker pixels.
            drawText(words, 40f, 190f, Paint().apply { textSize = 80f; isAntiAlias = true })
        }
        // PNG is lossless, so the quality of 100 has no effect and the file decodes back to
        // exactly these pixels.
        return File.createTempFile("page", ".png").apply { outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) } }.path
    }

    /** The editor as the document detail opens it (request 1008) for a stored document's pages. */
    private fun open(vararg pages: String): PhotoScanActivity {
        // Photo gets a mutable copy of the paths plus "0" and "doc". isEdit true and an empty
        // cardType are the extras the editor is opened with here.
        val intent = Intent(app, PhotoScanActivity::class.java).putExtra("photos", Photo(pages.toMutableList(), "0", "doc"))
            .putExtra("contentType", 0).putExtra("cardType", "").putExtra("isEdit", true)
        // setup() runs create, start and resume. idle() afterwards lets work posted during setup
        // run before the test taps anything.
        return Robolectric.buildActivity(PhotoScanActivity::class.java, intent).setup().get().also { idle() }
    }

    /**
     * Decodes the whole image only to read its width and height as a pair.
     */
    private fun size(path: String) = BitmapFactory.decodeFile(path).let { it.width to it.height }

    @Test
    fun cropGivesASmallerPage() {
        val original = page()
        val activity = open(original)
        // Crop then confirm, with no handle moved. The default crop box must still cut the page,
        // so the single path must change and its area must drop below 320000.
        activity.findViewById<View>(R.id.tv_crop).tap()
        activity.findViewById<View>(R.id.tv_crop_confirm).tap()
        val cropped = activity.cropPhoto!!.paths!!.single()
        assertTrue(cropped != original && size(cropped).let { it.first * it.second } < 1000 * 320)
        // Confirming hides the crop frame again.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.fl_crop).visibility)
    }

    @Test
    fun theWatermarkIsDrawnIntoThePageThatDoneHandsBack() {
        val original = page()
        val activity = open(original)
        activity.findViewById<View>(R.id.tv_watermark).tap()
        val dialog = activity.watermarkDialog!!
        dialog.findViewById<EditText>(R.id.tv_content).setText("SAMPLE")
        dialog.findViewById<View>(R.id.tv_confirm).tap()
        // The watermark is drawn in the background, so the test waits until the first pending path
        // differs from the original.
        waitFor { activity.pendingPhoto?.paths?.get(0) != original }
        val marked = BitmapFactory.decodeFile(activity.pendingPhoto!!.paths!![0])
        // Samples every second pixel on both axes and counts those whose red channel is under 200.
        // On a pure white page, any such pixel can only come from the watermark.
        val grey = (0 until marked.width step 2).sumOf { x -> (0 until marked.height step 2).count { y -> Color.red(marked.getPixel(x, y)) < 200 } }
        assertTrue(grey > 0)
        // The edited page itself is left as it was; only the copy in pendingPhoto carries the
        // mark.
        assertEquals(original, activity.cropPhoto!!.paths!![0])
        activity.findViewById<View>(R.id.tv_done).tap()
        // Done hands back the pendingPhoto paths in the photos extra, not those of cropPhoto.
        assertEquals(activity.pendingPhoto!!.paths, shadowOf(activity).resultIntent.getParcelableExtra<Photo>("photos")!!.paths)
    }

    @Test
    fun theWatermarkLoadingClosesAlsoWhenTheLastPageCannotBeRead() {
        // Writes 200 KiB of random bytes from a fixed seed under a .png name. The last page
        // therefore exists, is the same on every run, and cannot be decoded as an image.
        val damaged = File.createTempFile("damaged", ".png").apply { writeBytes(Random(7).nextBytes(200 * 1024)) }.path
        val pages = listOf(page(), damaged)
        val activity = open(*pages.toTypedArray())
        activity.findViewById<View>(R.id.tv_watermark).tap()
        activity.watermarkDialog!!.findViewById<EditText>(R.id.tv_content).setText("SAMPLE")
        activity.watermarkDialog!!.findViewById<View>(R.id.tv_confirm).tap()
        idle()
        // loadingDialog is a fragment. isAdded turning false means it was dismissed even though
        // the second page failed.
        waitFor { activity.loadingDialog?.isAdded == false }
        assertFalse(activity.loadingDialog!!.isAdded)
        // The readable first page still got its watermarked copy.
        assertTrue(activity.pendingPhoto!!.paths!![0] != pages[0])
    }

    @Test
    fun aRetakeReplacesExactlyTheRetakenPage() {
        val pages = arrayOf(page(), page(), page())
        val activity = open(*pages)
        // Selects index 1 of three pages, the page the retake must replace.
        activity.findViewById<androidx.viewpager2.widget.ViewPager2>(R.id.imgs_viewpager).currentItem = 1
        activity.findViewById<View>(R.id.tv_retake).tap()
        // Confirming retakeDialog starts ComicCameraActivity for a result with request 600.
        activity.retakeDialog!!.findViewById<View>(R.id.tv_confirm).tap()
        val camera = shadowOf(activity).nextStartedActivityForResult
        assertEquals(600, camera.requestCode)
        assertEquals(ComicCameraActivity::class.java.name, camera.intent.component!!.className)
        val retaken = page()
        // Result 601 with one new path must swap only index 1, giving [pages[0], retaken,
        // pages[2]].
        shadowOf(activity).receiveResult(camera.intent, 601, Intent().putExtra("photos", Photo(mutableListOf(retaken))))
        assertEquals(listOf(pages[0], retaken, pages[2]), activity.cropPhoto!!.paths)
    }

    @Test
    fun exportsAPdfOfThePagesAndATxtOfTheirText() {
        // FileProvider keeps the folders of the first test in this JVM; each Robolectric test has its own.
        (androidx.core.content.FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as HashMap<*, *>).clear()
        val activity = open(page("HELLO SCANNER"), page("Invoice 2024"))
        activity.findViewById<View>(R.id.tv_ocr).tap()
        // tv_ocr leads to a PhotoPreviewFragment being added, which the test waits for before
        // exporting.
        waitFor { activity.supportFragmentManager.fragments.any { it is app.export.dialog.PhotoPreviewFragment } }
        fun export(format: Int): String {
            Thread.sleep(500) // the export button takes no second tap within half a second
            activity.findViewById<View>(R.id.tv_export).tap()
            val dialog = ShadowDialog.getLatestDialog()
            // Picks the format row in the export dialog and confirms with tv_sure. The started
            // activity is a chooser, and the real share intent is wrapped in its EXTRA_INTENT.
            dialog.findViewById<View>(format).tap()
            dialog.findViewById<View>(R.id.tv_sure).tap()
            val share = shadowOf(activity).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
            // Reads the shared file through its content URI. Each byte is kept as one char via
            // ISO-8859-1, so binary PDF data survives and can be turned back into bytes.
            return app.contentResolver.openInputStream(share.getParcelableExtra(Intent.EXTRA_STREAM)!!)!!.use { String(it.readBytes(), Charsets.ISO_8859_1) }
        }
        // Expects one page object per source page, so two matches of this PDF dictionary fragment.
        assertEquals(2, Regex("/Type /Page /Parent").findAll(export(R.id.rl_pdf)).count())
        // Turns the ISO-8859-1 string back into the raw bytes, then decodes them with the default
        // charset, which is UTF-8 on Android.
        val text = String(export(R.id.rl_txt).toByteArray(Charsets.ISO_8859_1))
        assertTrue(text, text.contains("HELLO SCANNER") && text.contains("Invoice 2024"))
    }

    @Test
    fun doneReturnsTheEditedPagesAs1009() {
        // Pages of 600x320 and 400x320. Deleting the page shown first leaves only the 400 wide
        // one.
        val pages = arrayOf(page(width = 600), page(width = 400))
        val activity = open(*pages)
        activity.findViewById<View>(R.id.tv_delete).tap()
        // A quarter turn swaps the sides, so 400x320 becomes 320x400.
        activity.findViewById<View>(R.id.tv_rotate).tap()
        activity.findViewById<View>(R.id.tv_done).tap()
        // Done ends with result code 1009, and the photos extra holds the single rotated page.
        assertEquals(1009, shadowOf(activity).resultCode)
        val edited = shadowOf(activity).resultIntent.getParcelableExtra<Photo>("photos")!!.paths!!.single()
        assertEquals(320 to 400, size(edited))
    }
}

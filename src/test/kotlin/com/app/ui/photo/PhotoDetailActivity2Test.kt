/*
 * Covers the document detail screen PhotoDetailActivity2 on documents seeded in the store. The
 * tests delete chosen pages, delete every page, add pages from the scan camera, replace pages from
 * the editor, export a PDF and an album copy, share, rename, and close the screen when the
 * document's id is not stored. Pages are real JPEG files written into filesDir. Documents keep
 * their page paths as a Gson JSON array in images, so each test reads stored() back and parses
 * that array. open builds the intent the way the list does, then waits until the screen's
 * currentFile carries the expected id before any tap.
 */
package com.app.ui.photo

import android.Manifest
import android.app.AppOpsManager
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Environment
import android.os.Process
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.export.dialog.ExportDialogFragment
import com.app.bean.FileItem
import com.cq.scan.smsm.R
import com.dddsx.xcdfe.Photo
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.torvefen.wweer.camera.PhotoScanActivity
import com.torvefen.wweer.ocrphoto.ScanCameraActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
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
class PhotoDetailActivity2Test : AppTest() {

    private lateinit var activity: PhotoDetailActivity2

    @Before
    fun grantStorage() {
        // The external dir, the all-files app op and both storage permissions let export write
        // under external storage.
        ShadowEnvironment.addExternalDir("sdcard")
        shadowOf(app.getSystemService(AppOpsManager::class.java))
            .setMode(AppOpsManager.OP_MANAGE_EXTERNAL_STORAGE, Process.myUid(), app.packageName, AppOpsManager.MODE_ALLOWED)
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
    }

    private fun page(): String {
        // A white 60 by 80 bitmap makes a decodable page, and createTempFile gives each call its
        // own file name.
        val bitmap = Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888).apply { Canvas(this).drawColor(Color.WHITE) }
        return File.createTempFile("page", ".jpg", app.filesDir).apply { outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) } }.path
    }

    private fun document(title: String, pages: List<String>, level: Int = 0) = FileItem().apply {
        // nanoTime gives documents built in quick succession different creation times.
        this.title = title; this.level = level; creatTime = System.nanoTime(); images = Gson().toJson(pages)
    }

    /** Stores [item] through the app's store and gives its row. */
    private fun images(item: FileItem): List<String> = Gson().fromJson(item.images, object : TypeToken<List<String>>() {}.type)

    /** Opens the detail as the documents list does: the top row's id and the document's pages. */
    private fun open(row: FileItem, document: FileItem = row) {
        // For a document inside a folder, row is the folder and document is the inner item, so the
        // id names the stored row while the pages come from the child.
        val photo = Photo(images(document).toMutableList(), "0", document.title, "", document.level, document.creatTime)
        val intent = Intent(app, PhotoDetailActivity2::class.java).putExtra("id", row.id).putExtra("photos", photo)
        activity = Robolectric.buildActivity(PhotoDetailActivity2::class.java, intent).setup().get()
        // A tap made before currentFile carries the row's id could act on no record, so the test
        // waits for the load first.
        waitFor { activity.currentFile.id == row.id }
    }

    private fun tap(id: Int) = activity.findViewById<View>(id).tap()

    /** Batch mode, then the ticks of the pages at [positions]. */
    private fun choose(vararg positions: Int) {
        // tv_right switches to batch mode; the list is laid out so the holders exist, then the
        // tick at each given position is tapped.
        tap(R.id.tv_right)
        val list = activity.findViewById<RecyclerView>(R.id.ry_photo_choose).laidOut()
        positions.forEach { list.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<View>(R.id.iv_delete).tap() }
    }

    private fun exportDialog(): ExportDialogFragment {
        tap(R.id.tv_share)
        // single fails if the share tap added no export dialog or added a second one.
        return activity.supportFragmentManager.fragments.filterIsInstance<ExportDialogFragment>().single()
    }

    @Test
    fun deletesTheChosenPagesOfADocumentInAFolder() {
        val pages = listOf(page(), page(), page())
        val inner = document("发票", pages, level = 1)
        // The folder stores its child documents as JSON in fileDaoBeans, and the inner document
        // has level 1.
        val folder = FileItem().apply { title = "票据"; isFolder = true; fileDaoBeans = Gson().toJson(listOf(inner)) }.also { seed(it) }
        open(folder, inner)
        // Ticking pages 0 and 2 out of three leaves only pages[1].
        choose(0, 2)
        assertEquals("已选择图片2张", activity.findViewById<TextView>(R.id.tv_title).text.toString())
        tap(R.id.tv_delete)
        waitFor { activity.findViewById<View>(R.id.ry_photo_choose).visibility == View.GONE }

        // The change must land inside the folder's fileDaoBeans JSON, and single() rules out a new
        // row appearing.
        val child: List<FileItem> = Gson().fromJson(stored().single().fileDaoBeans, object : TypeToken<List<FileItem>>() {}.type)
        assertEquals(listOf(pages[1]), images(child.single()))
        assertEquals(listOf(pages[1]), activity.photoAdapter.data)
    }

    @Test
    fun deletingEveryPageDeletesTheDocument() {
        val kept = document("合同", listOf(page())).also { seed(it) }
        val row = document("发票", listOf(page(), page())).also { seed(it) }
        open(row)
        // With no positions, choose only enters batch mode; the second tv_right tap then picks
        // every page, two here.
        choose()
        tap(R.id.tv_right)
        assertEquals("已选择2项", activity.findViewById<TextView>(R.id.tv_title).text.toString())
        tap(R.id.tv_delete)
        waitFor { activity.isFinishing }
        // Removing all pages removes the record itself, so only kept is left.
        assertEquals(listOf(kept.id), stored().map { it.id })
    }

    @Test
    fun addedPagesFromTheScanCameraAreStored() {
        val pages = listOf(page(), page())
        val row = document("发票", pages).also { seed(it) }
        open(row)
        shadowOf(app).clearNextStartedActivities()
        tap(R.id.tv_add)
        val camera = shadowOf(activity).nextStartedActivityForResult
        // The add button starts ScanCameraActivity for request code 600, with 18 in
        // "isSelectorqNumber".
        assertEquals(ScanCameraActivity::class.java.name to 600, camera.intent.component!!.className to camera.requestCode)
        assertEquals(18, camera.intent.getIntExtra("isSelectorqNumber", 0))

        val added = page()
        // The camera answers with result code 601 and a Photo holding one new path, which must be
        // appended after the existing pages.
        shadowOf(activity).receiveResult(camera.intent, 601, Intent().putExtra("photos", Photo(mutableListOf(added))))
        waitFor { images(stored().single()).size == 3 }
        assertEquals(pages + added, images(stored().single()))
    }

    @Test
    fun theEditorsPagesReplaceTheStoredOnes() {
        val pages = listOf(page(), page())
        val row = document("发票", pages).also { seed(it) }
        open(row)
        shadowOf(app).clearNextStartedActivities()
        tap(R.id.tv_edit)
        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals(PhotoScanActivity::class.java.name to 1008, started.intent.component!!.className to started.requestCode)

        // The real editor runs on the started intent. Deleting a page and tapping done sets its
        // result, which is handed back unchanged.
        val editor = Robolectric.buildActivity(PhotoScanActivity::class.java, started.intent).setup().get().also { idle() }
        editor.findViewById<View>(R.id.tv_delete).tap()
        editor.findViewById<View>(R.id.tv_done).tap()
        shadowOf(activity).receiveResult(started.intent, shadowOf(editor).resultCode, shadowOf(editor).resultIntent)
        waitFor { images(stored().single()).size == 1 }
        // Both the store and the screen's photo must drop to one page.
        assertEquals(1, activity.photo!!.paths!!.size)
    }

    @Test
    fun exportWritesOnePdfWithAPageForEachPageAndTheAlbumACopy() {
        val row = document("发票", listOf(page(), page(), page())).also { seed(it) }
        open(row)
        exportDialog().requireView().findViewById<View>(R.id.tv_save_ben).tap()

        // Export writes into a folder named after app_name under external storage.
        val folder = File(Environment.getExternalStorageDirectory(), app.getString(R.string.app_name))
        val pdf = folder.listFiles()!!.single { it.name.endsWith(".pdf") }
        // ISO-8859-1 maps every byte to one char, so binary streams survive the decode. Each page
        // object carries "/Type /Page /Parent", so three pages give three matches.
        assertEquals(3, Regex("/Type /Page /Parent").findAll(String(pdf.readBytes(), Charsets.ISO_8859_1)).count())

        Thread.sleep(600) // the share button takes one click in 500 ms
        // On the second opening of the dialog, tv_photo is tapped before saving to the album, and
        // a png must then sit beside the pdf.
        exportDialog().requireView().apply { findViewById<View>(R.id.tv_photo).tap() }.findViewById<View>(R.id.tv_save_album).tap()
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast())
        assertTrue(folder.listFiles()!!.any { it.name.endsWith(".png") })
    }

    @Test
    fun shareHandsEveryPageToTheShareSheet() {
        // FileProvider keeps the folders of the first test in this JVM; each Robolectric test has its own.
        (androidx.core.content.FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as HashMap<*, *>).clear()
        val row = document("发票", listOf(page(), page())).also { seed(it) }
        open(row)
        shadowOf(app).clearNextStartedActivities()
        exportDialog().requireView().findViewById<View>(R.id.tv_more).tap()

        // The intent started on the app wraps the share intent in EXTRA_INTENT.
        val share = shadowOf(app).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.action)
        val sizes = share.getParcelableArrayListExtra<android.net.Uri>(Intent.EXTRA_STREAM)!!.map { uri ->
            app.contentResolver.openInputStream(uri)!!.use { it.readBytes().size.toLong() }
        }
        // Reading each streamed Uri back and comparing byte counts in order shows that every page
        // was shared, in page order.
        assertEquals(images(row).map { File(it).length() }, sizes)
    }

    @Test
    fun renameStoresTheNewTitle() {
        val row = document("发票", listOf(page())).also { seed(it) }
        open(row)
        exportDialog().requireView().findViewById<View>(R.id.tv_title).tap()
        val input = ShadowDialog.getLatestDialog()
        input.findViewById<EditText>(R.id.tv_content).setText("合同")
        // Confirming the rename must update both the title on screen and the stored title.
        input.findViewById<View>(R.id.tv_confirm).tap()
        waitFor { activity.findViewById<TextView>(R.id.tv_title).text.toString() == "合同" }
        assertEquals("合同", stored().single().title)
    }

    @Test
    fun aDocumentGoneFromTheStoreClosesTheDetail() {
        val photo = Photo(mutableListOf(page()), "0", "发票", "", 0, 1L)
        // Id 99 matches no seeded record, so the screen must finish on its own.
        val intent = Intent(app, PhotoDetailActivity2::class.java).putExtra("id", 99).putExtra("photos", photo)
        activity = Robolectric.buildActivity(PhotoDetailActivity2::class.java, intent).setup().get()
        waitFor { activity.isFinishing }
        assertTrue(activity.isFinishing)
    }
}

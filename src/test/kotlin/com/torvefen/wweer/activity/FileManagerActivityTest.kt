/*
 * Exercises FileManagerActivity, which opens a FileSelectDialog picker over a scanned Photo and
 * stores the scan in the chosen folder of the stored file tree. Folders are FileItem records whose
 * children are kept as JSON text in fileDaoBeans, so the tests decode that text with Gson to check
 * nesting. A typical path: open with a two-page photo, create folders through InputDialog, tap
 * rows to enter them, confirm, wait for the activity to finish, then read the stored records.
 */
package com.torvefen.wweer.activity

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.app.bean.FileItem
import com.cq.scan.smsm.R
import com.dddsx.xcdfe.Photo
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.lormetec.dialog.FileSelectDialog
import com.lormetec.dialog.InputDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import testutil.AppTest

@RunWith(RobolectricTestRunner::class)
class FileManagerActivityTest : AppTest() {

    /**
     * Set by open; every helper finds the picker through this activity.
     */
    private lateinit var activity: FileManagerActivity

    private fun open() {
        val photo = Photo(mutableListOf("/scans/1.jpg", "/scans/2.jpg"), "文档扫描", "文档扫描0101", "", 0, 1L)
        // contentType 1 and cardType 银行卡 reappear as the stored document's type and cardType. The
        // photo's two paths and its title 文档扫描0101 become the document's images and title.
        val intent = Intent(app, FileManagerActivity::class.java).putExtra("photos", photo)
            .putExtra("contentType", 1).putExtra("cardType", "银行卡")
        activity = Robolectric.buildActivity(FileManagerActivity::class.java, intent).setup().get()
        idle()
    }

    /**
     * The activity must hold exactly one FileSelectDialog; single() fails the test if there is
     * none or more than one.
     */
    private fun view(id: Int): View =
        activity.supportFragmentManager.fragments.filterIsInstance<FileSelectDialog>().single().requireView().findViewById(id)

    /**
     * The header shows the save path. It reads 所有文档 at the top and 合同>2026 after entering 合同 and
     * then 2026.
     */
    private fun header() = (view(R.id.hddmpvt_igibagb) as TextView).text.toString()

    /** Taps row [position] of the picker's list once it shows [rows] rows. */
    private fun tapRow(position: Int, rows: Int) {
        val list = view(R.id.jtfh_hixlo) as RecyclerView
        // Both visibility and the row count are awaited, so that rows are not tapped in a list
        // that is still reloading after a folder change.
        waitFor { list.visibility == View.VISIBLE && list.adapter?.itemCount == rows }
        // Rows only have view holders after layout, so the list is laid out before one is looked
        // up.
        list.laidOut()
        list.findViewHolderForAdapterPosition(position)!!.itemView.tap()
    }

    private fun createFolder(name: String) {
        // The pause keeps successive taps on the picker at least 500 ms apart.
        Thread.sleep(500)
        view(R.id.yrory_ggvs_fjosrrg).tap()
        // The new-folder tap shows an InputDialog as the latest dialog. Confirming it creates the
        // folder inside the folder the picker currently shows.
        val input = ShadowDialog.getLatestDialog() as InputDialog
        input.findViewById<EditText>(R.id.rxgyb_bhedb_zhyvt).setText(name)
        input.findViewById<TextView>(R.id.cihiyy_vxqvznr_foolw).tap()
    }

    /**
     * Decodes a folder's JSON child list. It is used only on folders the test expects to hold
     * children.
     */
    private fun children(folder: FileItem): List<FileItem> =
        Gson().fromJson(folder.fileDaoBeans, object : TypeToken<List<FileItem>>() {}.type)

    private fun folder(title: String, vararg children: FileItem) = FileItem().apply {
        isFolder = true
        this.title = title
        // A folder with no children stores empty text rather than an empty JSON array; the empty
        // check made after confirming at the top relies on this.
        fileDaoBeans = if (children.isEmpty()) "" else Gson().toJson(children)
    }

    @Test
    fun storesTheScanInAFolderMadeInsideANewFolder() {
        open()
        createFolder("合同")
        // The new folder is the only row; entering it changes the header to name it.
        tapRow(0, 1)
        assertEquals("文档保存至'合同'", header())
        createFolder("2026")
        tapRow(0, 1)
        assertEquals("文档保存至'合同>2026'", header())

        // Confirm stores the scan inside 合同>2026 and finishes the activity.
        view(R.id.rqtfq_dijs_tnljiqd).tap()
        waitFor { activity.isFinishing }

        val top = stored().single()
        assertEquals("合同", top.title)
        val sub = children(top).single()
        assertEquals("2026" to true, sub.title to sub.isFolder)
        val document = children(sub).single()
        assertEquals("文档扫描0101", document.title)
        // The document sits two folders down, so its level is 2. Its type is 1 and its card type
        // comes from the intent, and its images are the photo's paths as a JSON array.
        assertEquals(listOf(false, 2, 1, "银行卡"), listOf(document.isFolder, document.level, document.type, document.cardType))
        assertEquals("[\"/scans/1.jpg\",\"/scans/2.jpg\"]", document.images)
    }

    @Test
    fun twoNewFoldersAreListedOnceEach() {
        open()
        createFolder("合同")
        val list = view(R.id.jtfh_hixlo) as RecyclerView
        waitFor { list.adapter?.itemCount == 1 }
        createFolder("报告")
        waitFor { stored().size == 2 }
        // After the second folder appears in storage, ten rounds of idling and sleeping give any
        // late reload time to add duplicate rows before the count is checked.
        repeat(10) { idle(); Thread.sleep(50) }
        assertEquals(2, list.adapter!!.itemCount)
    }

    @Test
    fun aNewSubFolderKeepsTheFolderContentsAndNoOtherFolders() {
        val invoice = FileItem().apply { title = "发票"; level = 1; images = "[]" }
        // Seeds 票据, holding one document, and the empty folder 空, as rows 0 and 1.
        seed(folder("票据", invoice), folder("空"))
        open()
        tapRow(0, 2)
        // This tap goes back up a level; the next pick is again from the two top-level rows.
        view(R.id.pywygf_xntzy).tap()
        tapRow(1, 2)
        createFolder("甲")
        Thread.sleep(500)
        view(R.id.pywygf_xntzy).tap()
        tapRow(0, 2)
        createFolder("乙")
        // 甲 is created in 空 and 乙 in 票据. 票据 must keep its document beside 乙, and 空 must hold only
        // 甲, so creating a folder may not carry over another folder's children.
        waitFor { children(stored()[0]).size == 2 }

        val (bills, empty) = stored()
        assertEquals(listOf("发票", "乙"), children(bills).map { it.title })
        assertEquals(listOf("甲"), children(empty).map { it.title })
    }

    @Test
    fun confirmingAtTheTopStoresTheScanBesideTheFolders() {
        // Confirming without entering a folder stores the document at level 0 beside 票据, and 票据
        // gains no child.
        seed(folder("票据"))
        open()
        assertEquals("文档保存至'所有文档'", header())
        waitFor { (view(R.id.jtfh_hixlo) as RecyclerView).adapter?.itemCount == 1 }
        view(R.id.rqtfq_dijs_tnljiqd).tap()
        waitFor { activity.isFinishing }

        val (bills, document) = stored()
        assertEquals("票据", bills.title)
        assertEquals(listOf("文档扫描0101", false, 0), listOf(document.title, document.isFolder, document.level))
        assertTrue(bills.fileDaoBeans!!.isEmpty())
    }

    @Test
    fun confirmingAtTheTopWithNoFoldersStoresTheScan() {
        open()
        view(R.id.rqtfq_dijs_tnljiqd).tap()
        waitFor { activity.isFinishing }

        val document = stored().single()
        assertEquals(listOf("文档扫描0101", false, 0), listOf(document.title, document.isFolder, document.level))
    }

    @Test
    fun closingThePickerLeavesWithoutStoringTheScan() {
        seed(folder("票据"))
        open()
        // Closing the picker finishes the activity at once, and storage still holds only the
        // seeded folder.
        view(R.id.beqhbf_iamm_tfhkc).tap()
        assertTrue(activity.isFinishing)
        assertEquals(listOf("票据"), stored().map { it.title })
    }
}

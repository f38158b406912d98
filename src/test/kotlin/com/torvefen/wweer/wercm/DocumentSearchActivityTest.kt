/*
 * Tests DocumentSearchActivity over a stored tree of documents and folders. A folder keeps its
 * children as Gson JSON in fileDaoBeans, and a document keeps its page paths as JSON in images.
 * seedEachLevel() stores one matching document at the top level, one inside 票据, and one in 票据's
 * sub-folder 旧. open() starts the search with a keyword and waits for the adapter to fill, and
 * rows() reads the names shown after laying out the list.
 */
package com.torvefen.wweer.wercm

import android.content.Intent
import android.graphics.Bitmap
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.app.bean.FileItem
import com.cq.scan.smsm.R
import com.dddsx.xcdfe.Photo
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.lormetec.dialog.CommonTipDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import scanner.adapter.list.DocumentListAdapter
import testutil.AppTest
import java.io.File

@RunWith(RobolectricTestRunner::class)
class DocumentSearchActivityTest : AppTest() {
    private lateinit var activity: DocumentSearchActivity

    /**
     * A 4x4 PNG in filesDir, named after the document, so every document has a real page file.
     */
    private fun page(name: String) = File(app.filesDir, "$name.png").apply {
        outputStream().use { Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
    }.path

    private fun doc(title: String, time: Long, level: Int, type: Int = 1) = FileItem().apply {
        this.title = title
        creatTime = time
        this.level = level
        this.type = type
        // images is a JSON array holding the one page path.
        images = Gson().toJson(listOf(page(title)))
    }

    private fun folder(title: String, time: Long, level: Int, vararg children: FileItem) = FileItem().apply {
        this.title = title
        creatTime = time
        this.level = level
        isFolder = true
        // Children are nested as JSON strings, so a sub-folder's contents are JSON inside JSON.
        fileDaoBeans = Gson().toJson(children)
    }

    /** A document at each level: on top, in 票据, and in 票据's sub-folder 旧. */
    private fun seedEachLevel() {
        // Levels 0, 1 and 2 mark depth. 发票 does not contain 合同, so the first search lists three of
        // the four documents.
        seed(doc("合同甲", 1, 0, type = 3), folder("票据", 2, 0, doc("合同乙", 3, 1), folder("旧", 4, 1, doc("合同丙", 5, 2))), doc("发票", 6, 0))
    }

    private fun open(keyword: String) {
        val intent = Intent(app, DocumentSearchActivity::class.java).putExtra("keyword", keyword)
        activity = Robolectric.buildActivity(DocumentSearchActivity::class.java, intent).setup().get()
        // The search fills the adapter in the background, so the wait is on its data, not on the
        // layout.
        waitFor { (activity.findViewById<RecyclerView>(R.id.rv_document).adapter as DocumentListAdapter).data.isNotEmpty() }
    }

    private fun list() = activity.findViewById<RecyclerView>(R.id.rv_document).laidOut()

    /**
     * Maps each adapter position to the tv_name text of its view holder, which needs every row to
     * be laid out.
     */
    private fun rows(): List<String> = list().let { list ->
        (0 until (list.adapter as DocumentListAdapter).data.size).map {
            list.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<TextView>(R.id.tv_name).text.toString()
        }
    }

    /**
     * rows() lays out the list again before the view holder is looked up.
     */
    private fun row(name: String): View = list().findViewHolderForAdapterPosition(rows().indexOf(name))!!.itemView

    @Test
    fun findsANameAtEachLevelAndRefusesAnEmptyTerm() {
        seedEachLevel()
        open("合同")
        // Expected in the order 1, 3, 5, which is both the tree order and the creatTime order of
        // the seeds.
        assertEquals(listOf("合同甲", "合同乙", "合同丙"), rows())

        val field = activity.findViewById<EditText>(R.id.et_search_content)
        // An empty field refuses the search with a toast.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        assertEquals("搜索内容不能为空", ShadowToast.getTextOfLatestToast())
        field.setText("发")
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        waitFor { rows() == listOf("发票") }
        assertEquals(listOf("发票"), rows())
    }

    @Test
    fun deletingAResultRemovesItFromItsFolder() {
        seedEachLevel()
        open("合同丙")
        // iv_select marks the row, tv_delete asks, and cihiyy_vxqvznr_foolw on the dialog goes
        // ahead.
        row("合同丙").findViewById<View>(R.id.iv_select).tap()
        activity.findViewById<View>(R.id.tv_delete).tap()
        (ShadowDialog.getLatestDialog() as CommonTipDialog).findViewById<View>(R.id.cihiyy_vxqvznr_foolw).tap()
        val type = object : TypeToken<List<FileItem>>() {}.type
        // Reads 旧 back from the stored 票据 record by parsing two levels of JSON.
        fun sub() = Gson().fromJson<List<FileItem>>(stored().single { it.title == "票据" }.fileDaoBeans, type)
            .single { it.title == "旧" }
        // The deletion is stored in the background, so the test waits until 旧 holds no children.
        waitFor { Gson().fromJson<List<FileItem>>(sub().fileDaoBeans, type).isEmpty() }
        assertEquals(emptyList<FileItem>(), Gson().fromJson<List<FileItem>>(sub().fileDaoBeans, type))
        // The deleted result also disappears from the result list.
        assertEquals(emptyList<String>(), rows())
    }

    @Test
    fun aResultOpensTheRecordPreviewWhichShowsItsFirstPage() {
        seedEachLevel()
        open("合同甲")
        // Clears earlier starts, so the next started activity is the one from this tap.
        shadowOf(app).clearNextStartedActivities()
        row("合同甲").tap()
        val preview = follow(activity).get() as PhotoPreviewActivity
        // The record's title reaches PhotoPreviewActivity inside the Photo extra.
        assertEquals("合同甲", preview.intent.getParcelableExtra<Photo>("photos")!!.title)
        val image = preview.findViewById<ImageView>(R.id.iv_translation_content)
        // The first page loads into iv_translation_content in the background.
        waitFor { image.drawable != null }
        assertTrue(image.drawable != null)
        preview.findViewById<View>(R.id.iv_back).tap()
        assertTrue(preview.isFinishing)
    }
}

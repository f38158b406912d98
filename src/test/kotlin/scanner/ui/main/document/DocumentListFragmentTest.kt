/*
 * Hosts DocumentListFragment in a bare FragmentActivity and drives it against the test's
 * FileViewModel store: sorting, folders nested in a record's JSON, selection with share, delete
 * and rename, opening rows, and search. Records go in through seed() or the store. open() attaches
 * the fragment and waits until the fragment's own view model has loaded as many records as the
 * store holds; rows() reads the titles from the laid-out list. A folder's contents live inside the
 * parent record's fileDaoBeans JSON, so children() parses that JSON to see the sub-folders.
 * Dialogs are found either as the latest shown Dialog or among the fragment's child fragments,
 * depending on how each one is shown.
 */
package scanner.ui.main.document

import android.content.Intent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.export.dialog.InputDialog
import com.app.bean.FileItem
import com.cq.scan.smsm.R
import com.dddsx.xcdfe.Photo
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.lormetec.dialog.CommonTipDialog
import com.lormetec.dialog.MoreFoldDialog
import com.lormetec.dialog.SortDialog
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.torvefen.wweer.wercm.DocumentSearchActivity
import com.torvefen.wweer.wercm.PhotoPreviewActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import testutil.AppTest
import java.io.File

/** The documents tab, hosted in a plain activity as MainActivity would host it. */
@RunWith(RobolectricTestRunner::class)
class DocumentListFragmentTest : AppTest() {
    private lateinit var activity: FragmentActivity
    private lateinit var fragment: DocumentListFragment

    private fun open() {
        activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        fragment = DocumentListFragment()
        // commitNow attaches the fragment at once, so its view exists before the wait below.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        // The count is read from the store first, so the wait ends only when the fragment's list
        // has caught up with what was seeded.
        val count = stored().size
        waitFor { fragment.mViewModel.fileList.value?.size == count }
    }

    private fun view(id: Int): View = fragment.requireView().findViewById(id)

    /**
     * Layout has to happen before any view holders exist; a list that was never laid out has none
     * to read.
     */
    private fun list(): RecyclerView = (view(R.id.rv_document) as RecyclerView).laidOut()

    /** The names the list shows, top to bottom. */
    private fun rows(): List<String> {
        val list = list()
        return (0 until fragment.adapter.data.size).map {
            // The !! fails if a row lies beyond the 1920 px screen and so has no bound holder.
            list.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<TextView>(R.id.tv_name).text.toString()
        }
    }

    /**
     * A missing name gives index -1, which has no holder, so the lookup throws.
     */
    private fun row(name: String): View = list().let { list ->
        list.findViewHolderForAdapterPosition(rows().indexOf(name))!!.itemView
    }

    private fun doc(title: String, time: Long, type: Int = 1, pages: Int = 1) = FileItem().apply {
        this.title = title
        creatTime = time
        this.type = type
        // Each page is a small file named after the title and the page number: doc("a", pages = 2)
        // writes a-1.jpg and a-2.jpg, and images holds their paths as a JSON list.
        images = Gson().toJson((1..pages).map { page ->
            File(app.filesDir, "$title-$page.jpg").apply { writeBytes(byteArrayOf(1, 2, 3)) }.path
        })
    }

    /**
     * The TypeToken keeps the element type, so Gson yields FileItem objects rather than maps.
     */
    private fun children(folder: FileItem): List<FileItem> =
        Gson().fromJson(folder.fileDaoBeans, object : TypeToken<List<FileItem>>() {}.type)

    private fun input(text: String) {
        val dialog = ShadowDialog.getLatestDialog() as InputDialog
        // Both rename and new folder go through this InputDialog: the text is typed, then
        // confirmed.
        dialog.findViewById<EditText>(R.id.tv_content).setText(text)
        dialog.findViewById<View>(R.id.tv_confirm).tap()
    }

    private fun newFolder(name: String) {
        // Waits past the half second that must separate this tap from the previous one.
        Thread.sleep(500)
        view(R.id.iv_add_fold).tap()
        input(name)
        // The folder counts as made once its title shows in the list.
        waitFor { rows().contains(name) }
    }

    /** Taps option [id] of the folder's "more" dialog. */
    private fun more(folder: String, id: Int) {
        row(folder).findViewById<View>(R.id.iv_more).tap()
        // single() requires exactly one MoreFoldDialog among the child fragments, so one left open
        // fails the test.
        fragment.childFragmentManager.fragments.filterIsInstance<MoreFoldDialog>().single().requireView().findViewById<View>(id).tap()
    }

    /**
     * The latest CommonTipDialog confirms a delete; the tapped view is the one with that id inside
     * it.
     */
    private fun confirm() = (ShadowDialog.getLatestDialog() as CommonTipDialog).findViewById<View>(R.id.cihiyy_vxqvznr_foolw).tap()

    private fun visible(id: Int) = view(id).visibility == View.VISIBLE

    @Test
    fun showsTheStoredRecordsNewestFirstAndByEachSort() {
        // The records are seeded out of order; newest first by creatTime gives c (3000), a (2000),
        // b (1000).
        seed(doc("b", 1000), doc("c", 3000), doc("a", 2000))
        open()
        assertEquals(listOf("c", "a", "b"), rows())

        // The expected orders amount to time descending, time ascending, title ascending and title
        // descending, with each option tapped in turn.
        val orders = mapOf(
            R.id.duob_ykbrts_htvdre to listOf("c", "a", "b"), R.id.chgu_pmra to listOf("b", "a", "c"),
            R.id.pjtjfwc_hgljf_tjprh to listOf("b", "a", "c"), R.id.xqxhg_llaru_ovyva to listOf("c", "a", "b"),
            R.id.axlc_qxhcm to listOf("a", "b", "c"), R.id.gliyqb_emgqj_dpwb to listOf("c", "b", "a")
        )
        for ((option, order) in orders) {
            Thread.sleep(500)
            view(R.id.iv_sort).tap()
            // last() takes the most recently added SortDialog among the child fragments.
            fragment.childFragmentManager.fragments.filterIsInstance<SortDialog>().last().requireView().findViewById<View>(option).tap()
            assertEquals(order, rows())
        }
    }

    @Test
    fun aFolderIsMadeRenamedFilledAndDeletedAtEachLevel() {
        open()
        newFolder("票据")
        val top = stored().single()
        // At level 0 a new folder is a record of its own, flagged as a folder.
        assertEquals("票据" to true, top.title to top.isFolder)

        // level 1: a sub-folder goes into the folder's JSON, and renames there
        row("票据").tap()
        // Entering a folder shows the back-level control.
        assertEquals(true, visible(R.id.tv_back_level))
        newFolder("发票")
        // At level 1 the new folder is not a record of its own: the only record's JSON now names
        // it.
        waitFor { stored().single().fileDaoBeans?.contains("发票") == true }
        more("发票", R.id.fugulmx_rghrd_edqdlm)
        input("收据")
        // The rename also happens inside the parent's JSON, leaving one child titled 收据.
        waitFor { children(stored().single()).map { it.title } == listOf("收据") }

        // filled through the store: a document inside the sub-folder, shown at level 2
        val folder = stored().single()
        // A document at level 2 is put into the sub-folder's JSON, and the whole folder is written
        // back with updateFile, tagged "fill" so the wait knows it has landed.
        val sub = children(folder).single().apply { fileDaoBeans = Gson().toJson(listOf(doc("合同", 5000).apply { level = 2 })) }
        folder.fileDaoBeans = Gson().toJson(listOf(sub))
        store.updateFile(folder, "fill")
        waitFor { store.status.value == "fill" }
        view(R.id.tv_back_level).tap()
        val refresh = view(R.id.sry_content) as SmartRefreshLayout
        // A refresh makes the fragment read the store again after the direct write; the test waits
        // until the refresh stops.
        refresh.autoRefresh()
        waitFor { !refresh.isRefreshing }
        row("票据").tap()
        row("收据").tap()
        assertEquals(listOf("合同"), rows())
        // At level 2 the add-folder button is hidden.
        assertEquals(View.GONE, view(R.id.iv_add_fold).visibility)

        // back at level 1 the sub-folder is deleted from the folder's JSON, then at level 0 the folder row
        view(R.id.tv_back_level).tap()
        // Deleting the sub-folder takes the option and then the confirm dialog, and it leaves the
        // parent's JSON empty.
        more("收据", R.id.dqsyo_aavyxfw_hjpfkm)
        confirm()
        waitFor { children(stored().single()).isEmpty() }
        assertEquals(emptyList<String>(), rows())
        view(R.id.tv_back_level).tap()
        more("票据", R.id.dqsyo_aavyxfw_hjpfkm)
        confirm()
        // At level 0 the folder's own record is removed.
        waitFor { stored().isEmpty() && rows().isEmpty() }
        assertEquals(emptyList<String>(), rows())
    }

    @Test
    fun shareHandsTheSelectedPagesToTheShareIntent() {
        seed(doc("a", 1000, pages = 2), doc("b", 2000))
        open()
        // Selecting a row shows the bottom action bar.
        row("a").findViewById<View>(R.id.iv_select).tap()
        assertEquals(true, visible(R.id.ly_buttom_action))
        shadowOf(app).clearNextStartedActivities()
        view(R.id.tv_share).tap()
        val chooser = shadowOf(app).nextStartedActivity
        // The share goes out as a chooser wrapping ACTION_SEND_MULTIPLE, with one stream for each
        // page of the selected record.
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.action)
        assertEquals(listOf("a-1.jpg", "a-2.jpg"), send.getParcelableArrayListExtra<android.net.Uri>(Intent.EXTRA_STREAM)!!.map { it.lastPathSegment })
        // Sharing ends the selection and hides the bar.
        assertEquals(false, visible(R.id.ly_buttom_action))
    }

    @Test
    fun deleteRemovesExactlyTheSelectedRows() {
        seed(doc("a", 1000), doc("b", 2000), doc("c", 3000))
        open()
        row("a").findViewById<View>(R.id.iv_select).tap()
        row("c").findViewById<View>(R.id.iv_select).tap()
        // With two rows selected, rename is hidden; it applies to a single document only.
        assertEquals(View.GONE, view(R.id.tv_rename).visibility)
        view(R.id.tv_delete).tap()
        confirm()
        waitFor { stored().size == 1 }
        // Both the store and the list keep only the unselected b.
        assertEquals(listOf("b"), stored().map { it.title })
        assertEquals(listOf("b"), rows())
    }

    @Test
    fun renameChangesTheOneSelectedDocument() {
        seed(doc("a", 1000), doc("b", 2000))
        open()
        row("a").findViewById<View>(R.id.iv_select).tap()
        view(R.id.tv_rename).tap()
        input("甲")
        waitFor { stored().any { it.title == "甲" } }
        // Newest first keeps b (2000) above the renamed a (1000).
        assertEquals(listOf("b", "甲"), rows())
    }

    @Test
    fun aRowOpensTheRecordPreviewOrTheDocumentDetail() {
        seed(doc("酒", 1000, type = 3), doc("扫描", 2000, type = 0, pages = 2))
        open()
        shadowOf(app).clearNextStartedActivities()
        // A record of type 3 opens PhotoPreviewActivity with its single page.
        row("酒").tap()
        var started = shadowOf(app).nextStartedActivity
        assertEquals(PhotoPreviewActivity::class.java.name, started.component!!.className)
        assertEquals(listOf("酒-1.jpg"), started.getParcelableExtra<Photo>("photos")!!.paths!!.map { File(it).name })

        row("扫描").tap()
        started = shadowOf(app).nextStartedActivity
        // A record of type 0 opens the detail screen, named by a class string, with the record's
        // id and both of its pages.
        assertEquals("com.app.ui.photo.PhotoDetailActivity2", started.component!!.className)
        assertEquals(stored().single { it.title == "扫描" }.id, started.getIntExtra("id", -1))
        assertEquals(2, started.getParcelableExtra<Photo>("photos")!!.paths!!.size)
    }

    @Test
    fun theSearchBarStartsTheSearchScreenAndRefusesAnEmptyTerm() {
        open()
        view(R.id.iv_search).tap()
        assertEquals(true, visible(R.id.ly_search))
        val field = view(R.id.et_search_content) as EditText
        // An empty term is refused with a toast and starts nothing.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        assertEquals("搜索内容不能为空", ShadowToast.getTextOfLatestToast())
        shadowOf(app).clearNextStartedActivities()
        field.setText("合同")
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        // The search screen is started for a result through the host activity, with the term
        // passed as "keyword".
        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals(DocumentSearchActivity::class.java.name, started.intent.component!!.className)
        assertEquals("合同", started.intent.getStringExtra("keyword"))
    }
}

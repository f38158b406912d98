/*
 * Shows ExportDialogFragment on host(), taps its views and checks the (option, title) pairs its
 * OptionListener reports. 0 saves locally, 1 saves to the album after the photo tab is chosen, 2
 * asks for more ways, and 3 renames with the typed text.
 */
package app.export.dialog

import android.widget.EditText
import android.widget.TextView
import com.cq.scan.smsm.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import testutil.AppTest

@RunWith(RobolectricTestRunner::class)
class ExportDialogFragmentTest : AppTest() {
    /**
     * Each test gets a new list, since JUnit builds a new test object for each test method.
     */
    private val reported = mutableListOf<Pair<Int, String>>()

    private fun shown(): ExportDialogFragment {
        val activity = host()
        val dialog = ExportDialogFragment(activity, "扫描件1")
        dialog.listener = ExportDialogFragment.OptionListener { export, title -> reported.add(export to title) }
        dialog.show(activity.supportFragmentManager)
        idle()
        return dialog
    }

    @Test
    fun saveLocallyReportsZeroAndCloses() {
        val dialog = shown()
        assertEquals("扫描件1", dialog.requireView().findViewById<TextView>(R.id.tv_title).text.toString())
        dialog.requireView().findViewById<TextView>(R.id.tv_save_ben).tap()
        // Only rename carries a title; the other options report an empty one. A save option also
        // closes the dialog.
        assertEquals(listOf(0 to ""), reported)
        assertFalse(dialog.isAdded)
    }

    @Test
    fun photoTabShowsSaveToAlbumWhichReportsOne() {
        val dialog = shown()
        val view = dialog.requireView()
        view.findViewById<TextView>(R.id.tv_photo).tap()
        // isShown needs the view and all its parents to be visible, so this checks that the photo
        // tab swapped which save button is reachable.
        assertTrue(view.findViewById<TextView>(R.id.tv_save_album).isShown)
        assertFalse(view.findViewById<TextView>(R.id.tv_save_ben).isShown)
        view.findViewById<TextView>(R.id.tv_save_album).tap()
        assertEquals(listOf(1 to ""), reported)
    }

    @Test
    fun moreWaysReportsTwoForSharing() {
        shown().requireView().findViewById<TextView>(R.id.tv_more).tap()
        assertEquals(listOf(2 to ""), reported)
    }

    @Test
    fun renameReportsThreeWithTheTypedName() {
        val dialog = shown()
        dialog.requireView().findViewById<TextView>(R.id.tv_title).tap()
        // Tapping the title opens an InputDialog, the latest dialog shown, prefilled with the
        // current title.
        val input = ShadowDialog.getLatestDialog() as InputDialog
        val field = input.findViewById<EditText>(R.id.tv_content)
        assertEquals("扫描件1", field.text.toString())
        field.setText("合同")
        input.findViewById<TextView>(R.id.tv_confirm).tap()
        assertEquals(listOf(3 to "合同"), reported)
        assertFalse(input.isShowing)
        // Confirming reports the name and closes the input. It also updates both the shown title
        // and dialog.title.
        assertEquals("合同", dialog.requireView().findViewById<TextView>(R.id.tv_title).text.toString())
        assertEquals("合同", dialog.title)
    }
}

/*
 * Each test shows dialogs on host(), taps their views and checks what their listeners receive. It
 * also checks the files or clipboard they write and whether they close. The three confirm dialogs
 * in the last test share one calls list, so its order shows the order of the taps.
 */
package app.export.dialog

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.cq.scan.smsm.R
import com.dddfg.vvfgc.WordsResultBean
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testutil.AppTest
import java.io.File

/** Export format, OCR text pages, success, tip and privacy-revoke dialogs. */
@RunWith(RobolectricTestRunner::class)
class TipDialogsTest : AppTest() {

    @Test
    fun exportFormatWritesTheTextFileAndReportsItsPath() {
        // The id 42 names the file, so the reported path ends in 42.txt, and the given text is its
        // whole content.
        val dialog = ExportFormatDialog(host(), 42L, "识别结果")
        val saved = mutableListOf<String>()
        dialog.listener = object : ExportFormatDialog.OnSavedListener {
            override fun onSaved(result: String) {
                saved.add(result)
            }
        }
        dialog.show()
        idle()
        // The txt row is picked before tv_sure confirms.
        dialog.findViewById<android.view.View>(R.id.rl_txt).tap()
        dialog.findViewById<TextView>(R.id.tv_sure).tap()
        assertEquals(1, saved.size)
        assertTrue(saved[0].endsWith("42.txt"))
        // readText reads the whole file, so the content must match exactly with nothing added.
        assertEquals("识别结果", File(saved[0]).readText())
        assertFalse(dialog.isShowing)
    }

    @Test
    fun photoPreviewPagesEditsCopiesAndCompletes() {
        val activity = host()
        // The list is kept so the test can see edits written back into its beans.
        val pages = listOf(WordsResultBean("第一页"), WordsResultBean("第二页"))
        val dialog = PhotoPreviewFragment(activity, pages)
        val actions = mutableListOf<Int>()
        dialog.actionListener = object : PhotoPreviewFragment.PageActionListener {
            override fun onPageAction(actionType: Int) {
                actions.add(actionType)
            }
        }
        dialog.show(activity.supportFragmentManager)
        idle()
        val view = dialog.requireView()
        val text = view.findViewById<EditText>(R.id.et_content)
        assertEquals("第一页", text.text.toString())
        assertEquals("1/2", view.findViewById<TextView>(R.id.tv_photo_number).text.toString())
        text.setText("第一页 改")
        // Moving to the next page first stores the edited text into pages[0].Words, then shows
        // page two.
        view.findViewById<ImageView>(R.id.iv_next_photo).tap()
        assertEquals("第二页", text.text.toString())
        assertEquals("第一页 改", pages[0].Words)
        view.findViewById<TextView>(R.id.tv_copy).tap()
        val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // Copy takes the page on screen, which is now the second.
        assertEquals("第二页", clipboard.primaryClip!!.getItemAt(0).text.toString())
        view.findViewById<TextView>(R.id.tv_share).tap()
        // Share starts a chooser intent on the activity.
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        view.findViewById<LinearLayout>(R.id.ly_complte).tap()
        // Of the next, copy, share and complete taps, the listener gets 4 and then 1. After
        // complete, the dialog is removed.
        assertEquals(listOf(4, 1), actions)
        assertFalse(dialog.isAdded)
    }

    @Test
    fun successTipAndPrivacyDialogsReportTheirButtons() {
        val activity = host()
        val calls = mutableListOf<String>()
        val success = SuccessDialog(activity)
        success.setListener(object : SuccessDialog.OnSureListener {
            override fun onSure() {
                calls.add("sure")
            }
        })
        success.show()
        // success is tapped right after show, without idle().
        success.findViewById<TextView>(R.id.tv_successfully_saved_sure).tap()
        // TipDialog is used through the VersionDialog type, which it is.
        val tip: VersionDialog = TipDialog(activity)
        tip.setOnConfirmListener(object : TipDialog.OnConfirmListener {
            override fun onConfirm() {
                calls.add("know")
            }
        })
        tip.show()
        tip.findViewById<TextView>(R.id.i_know_confirm).tap()
        val privacy = PrivacyPolicyDialog(activity)
        privacy.setOnConfirmListener(object : PrivacyPolicyDialog.OnConfirmListener {
            override fun onConfirm() {
                calls.add("revoke")
            }
        })
        privacy.show()
        // The privacy text includes the app's name from R.string.app_name.
        assertTrue(privacy.findViewById<TextView>(R.id.tv_content).text.contains(activity.getString(R.string.app_name)))
        privacy.findViewById<TextView>(R.id.tv_sure).tap()
        assertEquals(listOf("sure", "know", "revoke"), calls)
        // Each dialog closes after its button is tapped.
        assertFalse(success.isShowing || tip.isShowing || privacy.isShowing)
    }
}

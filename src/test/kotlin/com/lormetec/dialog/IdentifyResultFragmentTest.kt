/*
 * Robolectric tests cover IdentifyResultFragment, a dialog fragment that pages through a list of
 * WordsResultBean texts. showDialog is followed by idle so the fragment is added and requireView
 * works. The tests check that the "current/total" counter, the text box and the prev and next
 * buttons move together. Edits are written back into the bean that was passed in, and each paging
 * or closing click reports an action code to the listener. The tests also cover copying the shown
 * text to the clipboard, hiding the pager when there is only one page, and showing or hiding the
 * image pane.
 */
package com.lormetec.dialog

import testutil.AppTest
import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.cq.scan.smsm.R
import com.model.bean.WordsResultBean
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class IdentifyResultFragmentTest : AppTest() {

    @Test
    fun pagesThroughTheResultsAndCopiesTheShownText() {
        val activity = host()
        val pages = mutableListOf(WordsResultBean("第一页"), WordsResultBean("第二页"), WordsResultBean("第三页"))
        val actions = mutableListOf<Int>()
        val dialog = IdentifyResultFragment(activity, pages)
        dialog.setOnSelectButtonListener(object : IdentifyResultFragment.OnSelectActionListener {
            override fun sure(type: Int) {
                actions.add(type)
            }
        })
        dialog.showDialog(activity.supportFragmentManager)
        // idle lets the pending fragment transaction commit before the view is read.
        idle()
        val view = dialog.requireView()
        val text = view.findViewById<EditText>(R.id.wqzafb_ffliv)
        val counter = view.findViewById<TextView>(R.id.crcj_wqejaip)
        val prev = view.findViewById<ImageView>(R.id.pmcxkeg_bjgz)
        val next = view.findViewById<ImageView>(R.id.mpgsw_knoi)
        assertTrue(dialog.dialog!!.isShowing)
        assertEquals("第一页", text.text.toString())
        assertEquals("1/3", counter.text.toString())
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.gtgqbqe_hmxofyz).visibility)

        next.performClick()
        assertEquals("2/3", counter.text.toString())
        assertEquals("第二页", text.text.toString())
        assertTrue(prev.isEnabled)
        next.performClick()
        assertEquals("3/3", counter.text.toString())
        assertEquals("第三页", text.text.toString())
        // next is disabled on the last page, and prev became enabled once the view left the first
        // page.
        assertFalse(next.isEnabled)

        // an edit is kept in the page's result
        text.setText("第三页 已改")
        // The bean list is shared with the fragment, so typing into the text box changes pages[2]
        // directly.
        assertEquals("第三页 已改", pages[2].words)
        prev.performClick()
        assertEquals("2/3", counter.text.toString())
        assertEquals("第二页", text.text.toString())
        // Two next clicks each reported 4 and the prev click reported 3; the edit reported
        // nothing.
        assertEquals(listOf(4, 4, 3), actions)

        view.findViewById<TextView>(R.id.aoxj_chfukcw_fcdsw).performClick()
        val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // Copy takes the page now shown, the second one after prev, not the edited third page.
        assertEquals("第二页", clipboard.primaryClip!!.getItemAt(0).text.toString())
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast())

        view.findViewById<View>(R.id.ijag_cptssf_ooxlw).performClick()
        idle()
        // The closing click reports 1 and removes the fragment once idle runs the transaction.
        assertEquals(listOf(4, 4, 3, 1), actions)
        assertFalse(dialog.isAdded)
    }

    @Test
    fun oneResultShowsNoPager() {
        val activity = host()
        val dialog = IdentifyResultFragment(activity, listOf(WordsResultBean("只有一页")))
        dialog.showDialog(activity.supportFragmentManager)
        idle()
        val view = dialog.requireView()
        assertEquals("只有一页", view.findViewById<EditText>(R.id.wqzafb_ffliv).text.toString())
        // With one result the pager container is GONE.
        assertEquals(View.GONE, view.findViewById<View>(R.id.gtgqbqe_hmxofyz).visibility)
    }

    @Test
    fun checkImageTogglesTheImagePane() {
        val activity = host()
        val dialog = IdentifyResultFragment(activity, listOf(WordsResultBean("文字")))
        dialog.showDialog(activity.supportFragmentManager)
        idle()
        val view = dialog.requireView()
        val toggle = view.findViewById<TextView>(R.id.obdrsfd_lrog)
        toggle.performClick()
        // The toggle's label alternates between the two texts as the image pane is hidden and
        // shown again.
        assertEquals("隐藏图片", toggle.text.toString())
        assertEquals(View.GONE, view.findViewById<View>(R.id.jyxr_ireywt_imah).visibility)
        toggle.performClick()
        assertEquals("校验图片", toggle.text.toString())
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.jyxr_ireywt_imah).visibility)
    }
}

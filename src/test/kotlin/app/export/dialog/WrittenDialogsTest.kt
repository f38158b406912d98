package app.export.dialog

import android.view.View
import android.widget.RadioButton
import android.widget.TextView
import com.cq.scan.smsm.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import testutil.AppTest

/** The dialogs that other screens import and that were written for them: format choice and retake confirm. */
@RunWith(RobolectricTestRunner::class)
class WrittenDialogsTest : AppTest() {

    @Test
    fun formatDialogHidesTheCurrentFormatAndReportsTheChosenOne() {
        val dialog = FormatDialog(hostActivity(), "png")
        val chosen = mutableListOf<String>()
        dialog.setListener { format -> chosen.add(format) }
        dialog.show()
        idle()
        assertEquals(View.GONE, dialog.findViewById<RadioButton>(R.id.rb_png).visibility)
        dialog.findViewById<TextView>(R.id.tv_confirm).tap()
        assertEquals("请选择转换格式", ShadowToast.getTextOfLatestToast())
        assertTrue(dialog.isShowing)
        dialog.findViewById<RadioButton>(R.id.rb_pdf).tap()
        dialog.findViewById<RadioButton>(R.id.rb_jpg).tap()
        assertFalse(dialog.findViewById<RadioButton>(R.id.rb_pdf).isChecked)
        dialog.findViewById<TextView>(R.id.tv_confirm).tap()
        assertEquals(listOf("jpg"), chosen)
        assertFalse(dialog.isShowing)
    }

    @Test
    fun retakeDialogShowsItsTextsAndReportsConfirm() {
        val dialog: Preconditions = RetakeDialog(hostActivity(), "重拍替换", "确定重拍吗？")
        var confirmed = 0
        dialog.setOnConfirmListener { confirmed++ }
        dialog.show()
        idle()
        dialog.setTitle("再次重拍")
        dialog.setMessage("将删除当前图片")
        assertEquals("再次重拍", dialog.findViewById<TextView>(R.id.tv_title).text.toString())
        assertEquals("将删除当前图片", dialog.findViewById<TextView>(R.id.tv_content).text.toString())
        dialog.findViewById<TextView>(R.id.tv_confirm).tap()
        assertEquals(1, confirmed)
        assertFalse(dialog.isShowing)
    }

    @Test
    fun retakeDialogCancelOnlyCloses() {
        val dialog = RetakeDialog(hostActivity(), "重拍替换", "确定重拍吗？")
        var confirmed = false
        dialog.setOnConfirmListener { confirmed = true }
        dialog.show()
        idle()
        dialog.title = "重拍"
        assertEquals("重拍", dialog.findViewById<TextView>(R.id.tv_title).text.toString())
        dialog.findViewById<TextView>(R.id.tv_cancle).tap()
        assertFalse(confirmed)
        assertFalse(dialog.isShowing)
    }
}

/*
 * Checks InputDialog's confirm rule, which depends on the title the dialog was shown with. Text is
 * trimmed, reported, and the field is cleared. For the folder and rename titles, an empty result
 * is refused with a toast and the dialog stays open. For the watermark title, empty text is
 * reported and the dialog closes.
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
import org.robolectric.shadows.ShadowToast
import testutil.AppTest

@RunWith(RobolectricTestRunner::class)
class InputDialogTest : AppTest() {
    private val typed = mutableListOf<String>()

    private fun shown(title: String, hint: String? = null): InputDialog {
        val dialog = InputDialog(host(), title, hint)
        dialog.setListener { typed.add(it) }
        dialog.show()
        idle()
        return dialog
    }

    private fun InputDialog.type(text: String) = findViewById<EditText>(R.id.tv_content).setText(text)

    private fun InputDialog.confirm() = findViewById<TextView>(R.id.tv_confirm).tap()

    @Test
    fun reportsTheTrimmedTextAndCloses() {
        val dialog = shown("新建文件夹", "新建文件夹")
        assertEquals("新建文件夹", dialog.findViewById<TextView>(R.id.tv_title).text.toString())
        // Leading and trailing spaces are dropped before the text is reported.
        dialog.type("  发票 ")
        dialog.confirm()
        assertEquals(listOf("发票"), typed)
        assertFalse(dialog.isShowing)
        assertEquals("", dialog.findViewById<EditText>(R.id.tv_content).text.toString())
    }

    @Test
    fun emptyFolderNameIsRefusedWithAToast() {
        val dialog = shown("新建文件夹")
        dialog.type("   ")
        dialog.confirm()
        assertTrue(typed.isEmpty())
        assertTrue(dialog.isShowing)
        assertEquals("文件夹名称不能为空", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun emptyFileNameIsRefusedWithAToast() {
        val dialog = shown("重命名")
        // With nothing typed and no hint, confirm sees empty text.
        dialog.confirm()
        assertTrue(typed.isEmpty())
        assertTrue(dialog.isShowing)
        assertEquals("文件名称不能为空", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun emptyWatermarkIsPassedOnAsEmpty() {
        val dialog = shown("添加水印", "请输入30字以下水印内容")
        dialog.confirm()
        assertEquals(listOf(""), typed)
        assertFalse(dialog.isShowing)
    }

    @Test
    fun folderNamesAreCutAtEightCharacters() {
        val dialog = shown("新建文件夹")
        dialog.type("123456789")
        // The cut happens as the text is set, before any confirm: nine digits keep only the first
        // eight.
        assertEquals("12345678", dialog.findViewById<EditText>(R.id.tv_content).text.toString())
    }
}

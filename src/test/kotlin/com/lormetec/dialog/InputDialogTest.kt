/*
 * Drives InputDialog through its confirm and cancel buttons and records what the confirm listener
 * receives. Every test builds the dialog through open, which attaches a listener that adds each
 * confirmed string to a list, so an empty list means the listener never fired. The tests cover
 * five behaviours: trimming, refusing an empty name in a way that depends on the title, prefilling
 * with the cursor at the end, the eight-character limit on folder names, and which buttons close
 * the dialog.
 */
package com.lormetec.dialog

import testutil.AppTest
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

@RunWith(RobolectricTestRunner::class)
class InputDialogTest : AppTest() {

    /**
     * Returns the shown dialog together with the list its listener fills. The listener is set
     * before show, so every later click in a test is recorded.
     */
    private fun open(title: String, hint: String? = null, content: String? = null): Pair<InputDialog, MutableList<String>> {
        val typed = mutableListOf<String>()
        val dialog = InputDialog(host(), title, hint, content)
        dialog.setConfirmListen(object : InputDialog.OnClickListen {
            override fun onClickConfrim(content: String) {
                typed.add(content)
            }
        })
        dialog.show()
        return dialog to typed
    }

    @Test
    fun reportsTheTypedTextTrimmedAndCloses() {
        val (dialog, typed) = open("新建文件夹", "新建文件夹")
        assertEquals("新建文件夹", dialog.findViewById<TextView>(R.id.hddmpvt_igibagb).text.toString())
        // The surrounding spaces show that the reported text is trimmed: " 发票 " arrives as "发票".
        dialog.findViewById<EditText>(R.id.rxgyb_bhedb_zhyvt).setText(" 发票 ")
        dialog.findViewById<TextView>(R.id.cihiyy_vxqvznr_foolw).performClick()
        assertEquals(listOf("发票"), typed)
        assertFalse(dialog.isShowing)
    }

    @Test
    fun refusesAnEmptyFolderName() {
        val (dialog, typed) = open("新建文件夹", "新建文件夹")
        // This input is spaces only, so it is empty after trimming. Under the new-folder title
        // that gives the folder-name toast, reports nothing and leaves the dialog open.
        dialog.findViewById<EditText>(R.id.rxgyb_bhedb_zhyvt).setText("   ")
        dialog.findViewById<TextView>(R.id.cihiyy_vxqvznr_foolw).performClick()
        assertEquals("文件夹名称不能为空", ShadowToast.getTextOfLatestToast())
        assertTrue(typed.isEmpty())
        assertTrue(dialog.isShowing)
    }

    @Test
    fun refusesAnEmptyNameOnRenameButPassesAnEmptyWatermark() {
        // Two dialogs get the same empty input. Rename with empty content is refused with the
        // file-name message. The watermark dialog, with no hint or content, passes the empty
        // string on and closes.
        val (rename, renamed) = open("重命名", "重命名", "")
        rename.findViewById<TextView>(R.id.cihiyy_vxqvznr_foolw).performClick()
        assertEquals("文件名称不能为空", ShadowToast.getTextOfLatestToast())
        assertTrue(renamed.isEmpty())
        assertTrue(rename.isShowing)

        val (watermark, marks) = open("添加水印")
        watermark.findViewById<TextView>(R.id.cihiyy_vxqvznr_foolw).performClick()
        assertEquals(listOf(""), marks)
        assertFalse(watermark.isShowing)
    }

    @Test
    fun prefillsTheContentAndLimitsAFolderNameToEight() {
        val (dialog, _) = open("重命名", "重命名", "旧名字")
        val field = dialog.findViewById<EditText>(R.id.rxgyb_bhedb_zhyvt)
        assertEquals("旧名字", field.text.toString())
        // Selection start 3 equals the length of the three-character prefill, so the cursor sits
        // after the prefilled text.
        assertEquals(3, field.selectionStart)
        // Switching to the new-folder title through setContent applies the eight-character cap to
        // the field that is already shown: ten characters are typed and the first eight are kept.
        dialog.setContent("新建文件夹", "新建文件夹")
        field.setText("一二三四五六七八九十")
        assertEquals("一二三四五六七八", field.text.toString())
    }

    @Test
    fun cancelClosesWithoutReporting() {
        val (dialog, typed) = open("文件名", "文件名", "扫描件")
        // Cancel closes the dialog, and the prefilled content is never reported.
        dialog.findViewById<TextView>(R.id.ckukc_whtyhtz_ogpgekw).performClick()
        assertFalse(dialog.isShowing)
        assertTrue(typed.isEmpty())
    }
}

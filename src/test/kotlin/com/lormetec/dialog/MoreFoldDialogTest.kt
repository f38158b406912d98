/*
 * Checks the folder menu the way the folder list uses it. The dialog is shown through the fragment
 * manager and retitled with setContent after showing. Its rename and delete rows report action
 * codes 0 and 2 to the save listener, and its close row removes it.
 */
package com.lormetec.dialog

import testutil.AppTest
import android.widget.TextView
import com.cq.scan.smsm.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MoreFoldDialogTest : AppTest() {

    @Test
    fun folderMenuReportsRenameAndDeleteAsTheFolderListCallsIt() {
        val activity = host()
        val actions = mutableListOf<Int>()
        val dialog = MoreFoldDialog(activity, "发票", "[]")
        dialog.onSelectSaveListener = object : MoreFoldDialog.OnSelectSaveListener {
            override fun save(actionType: Int) {
                actions.add(actionType)
            }
        }
        // showNow commits at once, so requireView and setContent can be used on the next lines.
        dialog.showNow(activity.supportFragmentManager, "moreFoldDialog")
        dialog.setContent("合同", null)
        val view = dialog.requireView()
        assertEquals("合同", view.findViewById<TextView>(R.id.esavj_nrbsuyx).text.toString())
        view.findViewById<TextView>(R.id.fugulmx_rghrd_edqdlm).performClick()
        view.findViewById<TextView>(R.id.dqsyo_aavyxfw_hjpfkm).performClick()
        // Reporting a choice leaves the menu added; only the close row removes it.
        assertEquals(listOf(0, 2), actions)
        assertTrue(dialog.isAdded)
        view.findViewById<TextView>(R.id.eyof_czegpzw).performClick()
        // The looper is run before the check so that any queued removal has finished.
        idle()
        assertFalse(dialog.isAdded)
    }
}

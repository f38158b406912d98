/*
 * Settings-row action: it shows ClearRecordsDialog, and history is wiped through HistoryManager
 * only when the dialog reports cleanAllRecords.
 */
package com.torvefen.wweer.wercm

import android.widget.Toast
import app.util.network.ClickHelper
import com.eyyun.util.HistoryManager
import com.lormetec.dialog.ClearRecordsDialog

/** 清空记录: after the confirm, every scanned document and folder is deleted. */
class DeleteClickAction(private val activity: PPPTU) : ClickHelper.OnClickAction {
    override fun perform() {
        // The dialog is kept in a local so the listener below can dismiss it after clearing.
        val dialog = ClearRecordsDialog(activity)
        dialog.setOnAllCleanListener(object : ClearRecordsDialog.OnAllCleanListener {
            override fun cleanAllRecords() {
                HistoryManager.clearHistory()
                Toast.makeText(activity, "已清空", Toast.LENGTH_SHORT).show()
                // The listener closes the dialog itself once the records are gone.
                dialog.dismiss()
            }
        })
        dialog.show(activity.supportFragmentManager, "clear_records")
    }
}

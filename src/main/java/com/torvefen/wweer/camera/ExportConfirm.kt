/*
 * Handles the export dialog's saved result: for a non-empty path, it shows a short toast and then
 * shares that file through ShareHelper.
 */
package com.torvefen.wweer.camera

import android.widget.Toast
import app.export.dialog.ExportFormatDialog
import app.ocr.auth.ShareHelper
import java.io.File

class ExportConfirm(val shower: ExportShower) : ExportFormatDialog.OnSavedListener {
    override fun onSaved(path: String) {
        if (path.isNotEmpty()) {
            Toast.makeText(shower.action.activity.application, "导出成功!", Toast.LENGTH_SHORT).show()
            ShareHelper.shareFile(shower.action.activity, File(path))
        }
    }
}

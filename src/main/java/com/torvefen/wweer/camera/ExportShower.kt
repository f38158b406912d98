package com.torvefen.wweer.camera

import app.export.dialog.ExportFormatDialog

class ExportShower(val action: SaveAction) : () -> Unit {
    override fun invoke() {
        showExportDialog()
    }

    fun showExportDialog() {
        val photoToExport = action.activity.cropPhoto
        // Without a cropped photo, no dialog appears and the click does nothing.
        if (photoToExport != null) {
            val dialog = ExportFormatDialog(
                action.activity,
                System.currentTimeMillis(),
                action.activity.wordsList?.joinToString("\n") { it.Words },
                photoToExport.paths
            )
            dialog.listener = ExportConfirm(this)
            dialog.show()
        }
    }
}

package com.torvefen.wweer.camera

import app.export.dialog.ExportFormatDialog

class ExportShower(val action: SaveAction) : () -> Unit {
    override fun invoke() {
        showExportDialog()
    }

    fun showExportDialog() {
        // The watermarked copy is exported when there is one. Without a cropped photo, no dialog
        // appears and the click does nothing.
        val photoToExport = action.activity.pendingPhoto ?: action.activity.cropPhoto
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

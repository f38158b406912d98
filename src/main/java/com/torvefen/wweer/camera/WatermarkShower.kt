/*
 * Shows the watermark input dialog, creating it once and caching it on the activity. Each showing
 * attaches a new WatermarkConfirm, so the confirmed text is tied to this shower's activity.
 */
package com.torvefen.wweer.camera

import app.export.dialog.InputDialog

class WatermarkShower(val action: WatermarkAction) : () -> Unit {
    override fun invoke() {
        showWatermarkDialog()
    }

    fun showWatermarkDialog() {
        if (action.activity.watermarkDialog == null) {
            action.activity.watermarkDialog = InputDialog(
                action.activity,
                "添加水印",
                "请输入30字以下水印内容"
            )
        }

        action.activity.watermarkDialog!!.setListener(WatermarkConfirm(this))
        action.activity.watermarkDialog!!.show()
    }
}

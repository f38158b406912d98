/*
 * When the watermark text is confirmed, it wraps that text in a PhotoLoadScope and passes it to
 * the activity's loadFullAd.
 */
package com.torvefen.wweer.camera

import app.export.dialog.InputDialog
import app.login.session.loadFullAd

class WatermarkConfirm(val shower: WatermarkShower) : InputDialog.OnConfirmListener {
    override fun onConfirm(content: String) {
        shower.action.activity.loadFullAd(PhotoLoadScope(this, content))
    }
}

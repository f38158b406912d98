package com.torvefen.wweer.camera

import app.login.session.loadInterstitialAd
import app.util.network.ClickHelper
import com.torvefen.wweer.camera.PhotoScanActivity as PPPTL

class SaveAction(val activity: PPPTL) : ClickHelper.OnClickAction {
    override fun perform() {
        // The export dialog opens only through the callback passed to loadInterstitialAd.
        activity.loadInterstitialAd(ExportShower(this))
    }
}

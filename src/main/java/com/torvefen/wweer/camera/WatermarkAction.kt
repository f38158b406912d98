package com.torvefen.wweer.camera

import app.login.session.loadInterstitialAd
import app.util.network.ClickHelper
import com.torvefen.wweer.camera.PhotoScanActivity as PPPTL

class WatermarkAction(val activity: PPPTL) : ClickHelper.OnClickAction {
    override fun perform() {
        // The watermark dialog opens only through the callback passed to loadInterstitialAd.
        activity.loadInterstitialAd(WatermarkShower(this))
    }
}

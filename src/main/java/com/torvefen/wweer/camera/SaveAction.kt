/*
 * On click, asks the activity to load an interstitial ad, passing an ExportShower as the callback.
 */
package com.torvefen.wweer.camera

import app.login.session.loadInterstitialAd
import app.util.network.ClickHelper

class SaveAction(val activity: PhotoScanActivity) : ClickHelper.OnClickAction {
    override fun perform() {
        activity.loadInterstitialAd(ExportShower(this))
    }
}

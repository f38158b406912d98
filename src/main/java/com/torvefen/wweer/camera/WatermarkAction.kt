/*
 * On click, asks the activity to load an interstitial ad, passing a WatermarkShower as the
 * callback.
 */
package com.torvefen.wweer.camera

import app.login.session.loadInterstitialAd
import app.util.network.ClickHelper

class WatermarkAction(val activity: PhotoScanActivity) : ClickHelper.OnClickAction {
    override fun perform() {
        activity.loadInterstitialAd(WatermarkShower(this))
    }
}

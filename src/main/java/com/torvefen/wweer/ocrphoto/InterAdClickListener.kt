/*
 * On a click event, passes the activity and an InterAdClickAction wrapping this listener to
 * loadInter.
 */
package com.torvefen.wweer.ocrphoto

import app.login.session.loadInterstitialAd as loadInter
import com.eyyun.util.ClickUtils

class InterAdClickListener(val activity: PhotoPreviewActivity) :ClickUtils.OnEvent{
    override fun onEventClick() {
        loadInter(activity,InterAdClickAction(this))
    }

}

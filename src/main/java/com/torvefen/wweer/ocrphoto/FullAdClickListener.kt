/*
 * On a click event, passes the activity and a FullAdLoadAction wrapping this listener to loadFull.
 */
package com.torvefen.wweer.ocrphoto

import app.login.session.loadFullAd as loadFull
import com.eyyun.util.ClickUtils

class FullAdClickListener(val activity: PhotoPreviewActivity) :ClickUtils.OnEvent{
    override fun onEventClick() {
        loadFull(activity,FullAdLoadAction(this))
    }

}

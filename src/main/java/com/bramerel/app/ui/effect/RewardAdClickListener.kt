/*
 * Button for the original picture: once loadAppReward calls back, it sets imageType to 0 and calls
 * toCreateComicImage.
 */
package com.bramerel.app.ui.effect

import app.login.session.loadRewardAd as loadAppReward
import com.eyyun.util.ClickUtils

class RewardAdClickListener(private val activity: CartoonPhotoActivity) : ClickUtils.OnEvent{
    override fun onEventClick(){
        loadAppReward(activity ){
            activity.imageType = 0
            activity.toCreateComicImage()
        }
    }
}

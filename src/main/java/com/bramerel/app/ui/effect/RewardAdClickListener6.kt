/*
 * Button for cartoon style 5: once loadAppReward calls back, it sets imageType to 5, which shows
 * bitmap5 or requests it.
 */
package com.bramerel.app.ui.effect

import app.login.session.loadRewardAd as loadAppReward
import com.eyyun.util.ClickUtils

class RewardAdClickListener6(private val activity: CartoonPhotoActivity) : ClickUtils.OnEvent{
    override fun onEventClick(){
        loadAppReward(activity ){
            activity.imageType = 5
            activity.toCreateComicImage()
        }
    }
}

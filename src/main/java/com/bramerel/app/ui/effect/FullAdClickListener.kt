/*
 * Handles the save button by running loadFull with the activity and calling toPictureComposition
 * in its callback. On Android 11 and later the call goes through requestManageStorage first, so
 * the save waits for all-files access.
 */
package com.bramerel.app.ui.effect

import android.os.Build
import app.login.session.loadFullAd as loadFull
import com.eyyun.util.ClickUtils

class FullAdClickListener(private val activity: CartoonPhotoActivity) : ClickUtils.OnEvent{
    override fun onEventClick(){
        loadFull(activity){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R){
                activity.requestManageStorage {
                    activity.toPictureComposition()
                }
            }else{
                activity.toPictureComposition()
            }
        }
    }
}

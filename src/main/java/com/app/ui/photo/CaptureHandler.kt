/*
 * Once permission is granted, it shows an interstitial ad and then an export dialog titled with
 * the photo's title, kept on the activity. A chosen option goes to the activity's menu handler,
 * after an all-files access request on Android 11 (API 30) and later.
 */
package com.app.ui.photo

import android.os.Build
import app.export.dialog.ExportDialogFragment
import app.login.session.loadInterstitialAd
import app.login.session.requestAllFilesAccess
import app.util.network.ClickHelper

/**
 * 导出
 */
class  CaptureHandler( private val activity: PhotoDetailActivity2) : ClickHelper.PermissionCallback {
    override fun onGranted() {
        // 授权返回回来后立即执行这个
        activity.loadInterstitialAd {
            // The activity's photo must be set by this point; a null title becomes an empty
            // string.
            val photo = activity.photo!!
            val title = photo.title.orEmpty()
            activity.exportDialog = ExportDialogFragment(activity,title)

            activity.exportDialog!!.show(activity.supportFragmentManager)
            activity.exportDialog!!.listener = (object : ExportDialogFragment.OptionListener {
                override fun onOptionSelected(position: Int, content: String) {
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        activity.requestAllFilesAccess(1001) {
                            // Runs only from the callback of the access request.
                            activity.handleMenuClick(position, content)
                        }
                    }else{
                        activity.handleMenuClick(position, content)
                    }
                }
            })
        }
    }

}

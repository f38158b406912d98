/*
 * Shows the retake confirmation dialog once loadInterstitialAd calls back, creating the activity's
 * RetakeDialog on first use and reusing it afterwards.
 */
package com.torvefen.wweer.camera

import app.export.dialog.RetakeDialog
import app.login.session.loadInterstitialAd
import common.tools.util.SortDialogBase.PermissionCallback

class RetakeClickListener(private val activity: PhotoScanActivity) : PermissionCallback {
        override fun perform() {
            activity.loadInterstitialAd {
                if (activity.retakeDialog == null) {
                    activity.retakeDialog = RetakeDialog(activity,
                        "重拍替换", "重拍替换将删除当前图片，确定重拍吗？")
                }
                // Each click sets the confirm listener again, replacing the earlier one, and the
                // title and message are reapplied after show.
                activity.retakeDialog!!.setOnConfirmListener(activity.RetakeDialogLambda())
                activity.retakeDialog!!.show()
                activity.retakeDialog!!.title = "重拍替换"
                activity.retakeDialog!!.setMessage("重拍替换将删除当前图片，确定重拍吗？")
            }
        }
    }

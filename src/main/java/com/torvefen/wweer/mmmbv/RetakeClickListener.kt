/*
 * Handles the retake button after the interstitial ad block runs. It asks the user to confirm, and
 * on confirmation reopens PPPTJ to shoot a replacement for the current image. The confirmation
 * dialog is stored through PPPTL's static helpers, so it is built once and reused on later clicks.
 */
package com.torvefen.wweer.mmmbv

import android.content.Intent
import android.view.View
import androidx.viewpager2.widget.ViewPager2
import app.export.dialog.Preconditions
import app.login.session.loadInterstitialAd
import com.cq.scan.smsm.R

class RetakeClickListener(
    private val activity: PPPTL
) : View.OnClickListener {
    override fun onClick(v: View) {
        activity.loadInterstitialAd {
            // 创建对话框，如果不存在
            if (PPPTL.getCropDialog(activity) == null) {
                PPPTL.showDialog(activity, Preconditions(
                    activity, "重拍替换", "重拍替换将删除当前图片，确定重拍吗？"
                ))
            }
            PPPTL.getCropDialog(activity)!!.setOnConfirmListener {
                if (PPPTL.getCropPhotoStatic(activity) != null) {
                    // The shown page index is recorded only when a crop photo exists.
                    PPPTL.setCurrentPhotoIndex(activity, activity.findViewById<ViewPager2>(R.id.imgs_viewpager).currentItem)
                }
                // 跳转拍照
                val intent = Intent(
                    activity, PPPTJ::class.java
                ).putExtra("contentType", PPPTL.getContentType(activity))
                    .putExtra("isagin", 1).putExtra("isSelectorqNumber", 1)
                    .putExtra("cardType", PPPTL.getCardType(activity))
                // The result comes back to the activity's onActivityResult with request code 600.
                activity.startActivityForResult(intent, 600);
            }
            PPPTL.getCropDialog(activity)!!.show()
            PPPTL.getCropDialog(activity)!!.setTitle("重拍替换")
            PPPTL.getCropDialog(activity)!!.setMessage("重拍替换将删除当前图片，确定重拍吗？")
        }
    }
}

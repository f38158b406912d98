/*
 * Shows a confirmation dialog with a native ad loaded into a frame and one of two prompts asking
 * whether to watch a video to save. Either button reports the choice to the optional listener and
 * then dismisses the dialog.
 */
package com.lormetec.dialog

import android.animation.AnimatorSet
import android.app.Activity
import android.widget.FrameLayout
import android.widget.TextView
import com.common.util.click
import app.login.session.loadNativeAd as loadGGNative
import com.cq.scan.smsm.R

class ConfirmDialog3(val activity: Activity,private var step:Int) : BaseDialog(activity) {

    override fun getContentViewId() = R.layout.kmodg_vebvfr_gvarj
    override fun setWidthScale(): Float = 0.9f

    var onClickListen: OnClickListener? = null

    override fun setEnterAnim(): AnimatorSet? {
        return null
    }

    override fun setExitAnim(): AnimatorSet? {
        return null
    }
    override fun init() {
        activity.loadGGNative(findViewById<FrameLayout>(R.id.kgjt_zgfajvr_pafzi))
        // When step is 1 the prompt says the stitched long image is not saved yet; any other value
        // gets the generic prompt about saving locally.
        if (step==1){
            findViewById<TextView>(R.id.hdytsu_vtlhfz_kwvb).setText("拼接的长图还未保存，是否看视频保存？")
        }else{
            findViewById<TextView>(R.id.hdytsu_vtlhfz_kwvb).setText("是否观看视频保存至本地？")
        }
        // The listener is called before dismiss. If no listener was set, tapping only closes the
        // dialog.
        findViewById<TextView>(R.id.sqonsfq_hwyqkzm).click {
            onClickListen?.onClickCancel()
            dismiss()
        }
        findViewById<TextView>(R.id.dqgil_dmeie).click {
            onClickListen?.onClickAgree()
            dismiss()
        }
    }

    fun setOnSureListener(onClickListen: OnClickListener){
        this.onClickListen=onClickListen
    }

    interface OnClickListener{
        fun onClickAgree()
        fun onClickCancel()
    }
}

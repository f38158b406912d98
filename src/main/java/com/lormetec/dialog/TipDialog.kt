/*
 * Shows an informational dialog with a native ad slot and a single acknowledge button. init loads
 * the ad into the FrameLayout first, then makes the button call the optional listener's know and
 * dismiss, in that order.
 */
package com.lormetec.dialog

import android.app.Activity
import android.widget.FrameLayout
import android.widget.TextView
import app.login.session.loadNativeAd as loadGGNative
import com.cq.scan.smsm.R

class TipDialog(val mActivity: Activity) : BaseDialog(mActivity) {

    override fun getContentViewId(): Int = R.layout.gyxn_rwrojaj

    override fun setWidthScale(): Float {
        return 0.8f
    }

    override fun setEnterAnim(): Nothing? {
        return null
    }

    override fun setExitAnim(): Nothing? {
        return null
    }

    override fun init() {

        var frameLayout:FrameLayout = findViewById<FrameLayout>(R.id.ikqyo_jjkwzm_laemp)
        // Unlike the other two BaseDialog subclasses here, this call passes no second argument.
        mActivity.loadGGNative(frameLayout)

        val tv_know = findViewById<TextView>(R.id.dyktkmf_lyfm_ikwzcc)
        tv_know.setOnClickListener {
            if (listener != null) {
                listener!!.know()
            }
            dismiss()
        }
    }

    /**
     * Null by default, in which case the button only dismisses, and setting it again replaces the
     * earlier listener.
     */
    var listener: OnSelectQuitListener? = null
    fun setOnSelectButtonListener(listener: OnSelectQuitListener?) {
        this.listener = listener
    }

    interface OnSelectQuitListener {
        fun know()
    }

}

/*
 * Builds a dialog whose width scale is 0.80, with no enter or exit animation. Its init calls
 * loadGGNative with a FrameLayout only when BasisTask.isTotalWOnoff and BasisTask.isInsideLOnoff
 * are both true, and otherwise dismisses at once. Every dismiss call passes through the override,
 * which notifies the registered DismissListener before BaseDialog's dismiss.
 */
package com.lormetec.dialog

import android.animation.AnimatorSet
import android.app.Activity
import android.content.Context
import android.widget.FrameLayout
import android.widget.ImageView
import app.login.session.loadNativeAd as loadGGNative
import com.androidx.basis.BasisTask
import com.cq.scan.smsm.R

class AdDialog(mcontext: Context) : BaseDialog(mcontext) {

    override fun setWidthScale(): Float {
        return 0.80f
    }

    override fun setEnterAnim(): AnimatorSet? {
        return null
    }

    override fun getContentViewId(): Int
        = R.layout.lcvw_zoklil

    override fun setExitAnim(): AnimatorSet? {
        return null
    }

    override fun init() {
        findViewById<ImageView>(R.id.beqhbf_iamm_tfhkc).setOnClickListener { dismiss() }

        if (BasisTask.isTotalWOnoff() && BasisTask.isInsideLOnoff()) {
            // The !! and the cast throw if mcontext is null or is not an Activity.
            loadGGNative(
                mcontext!! as Activity,
                findViewById<FrameLayout>(R.id.zplrmsr_lvyu),
                1
            )
        } else {
            dismiss()
        }
    }

    interface DismissListener {
        fun onDismiss()
    }

    private var mListener: DismissListener? = null

    fun setDismissListener(listener: DismissListener) {
        this.mListener = listener
    }

    override fun dismiss() {
        // The listener runs first, so it also fires when init dismisses because a check failed.
        mListener?.onDismiss()
        super.dismiss()
    }

}

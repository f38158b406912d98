/*
 * Shows a confirmation dialog for withdrawing consent to the privacy policy and user agreement. On
 * setup it loads a native ad into a frame and builds the explanation text, with the app name
 * inserted into it. The confirm button notifies the caller through OnClickListen and closes the
 * dialog, while the cancel button only closes it.
 */
package com.lormetec.dialog

import android.animation.AnimatorSet
import android.app.Activity
import android.content.Context
import android.widget.FrameLayout
import android.widget.TextView
import com.common.util.click
import app.login.session.loadNativeAd as loadGGNative
import com.cq.scan.smsm.R
import com.text.span.SpanBuilder as SpannableBuilder

class IdentifyDialog(context: Context) : BaseDialog(context) {
    /**
     * Nullable, so if setSureListen was never called the confirm button still dismisses the dialog
     * but notifies no one.
     */
    var onClickListen: OnClickListen? = null

    /**
     * 设置确定按钮监听
     */
    fun setSureListen(onClickListen: OnClickListen) {
        this.onClickListen = onClickListen
    }

    override fun getContentViewId(): Int {
        return R.layout.kercv_kghehap
    }

    override fun setWidthScale(): Float {
        return 0.8f
    }

    override fun setEnterAnim(): AnimatorSet? {
        return null
    }

    override fun setExitAnim(): AnimatorSet? {
        return null
    }

    /**
     * Views are looked up by id here, so this must run after BaseDialog has inflated
     * getContentViewId's layout.
     */
    override fun init() {
        // mcontext must be a non-null Activity; the cast throws otherwise.
        loadGGNative(mcontext as Activity, findViewById<FrameLayout>(R.id.zplrmsr_lvyu), 1)
        // The listener runs before dismiss(), so the callback sees the dialog still showing.
        findViewById<TextView>(R.id.biffik_qmsvyyl_jhkll).click {
            onClickListen?.onClickSure()
            dismiss()
        }
        findViewById<TextView>(R.id.dnmpdsb_bhkq_mbwqix).click {
            this@IdentifyDialog.dismiss()
        }
        //撤销同意说明
        SpannableBuilder.with(findViewById<TextView>(R.id.rxgyb_bhedb_zhyvt))
            .append("撤销同意隐私政策及用户协议后，将清空当前所有信息并退出应用。如果您撤回对")
            .append(context.getString(com.qq.e.R.string.app_name))
            .append("隐私政策的同意，我们将会停止收集您的个人信息，并按照法律规定删除应用所收集的个人信息，但其他法律法规对于个人信息保存期限有明确规定的除外。因为")
            .append(context.getString(com.qq.e.R.string.app_name))
            .append("服务的提供依赖于必要的个人信息收集，如您撤销同意，则视为您不同意我们继续向您提供")
            .append(context.getString(com.qq.e.R.string.app_name))
            .append("的服务。确定撤销?")
            .create()
    }

    /**
     * Implemented by the caller and passed in through setSureListen. Only the confirm button
     * triggers it.
     */
    interface OnClickListen {
        /**
         * 确定按钮点击
         */
        fun onClickSure()
    }
}

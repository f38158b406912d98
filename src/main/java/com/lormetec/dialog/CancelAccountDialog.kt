/*
 * Shows an account-cancellation confirmation in one of two wordings chosen by the constructor
 * step, and loads a native ad into a frame of its layout. A confirm tap is reported to the
 * listener given through setSurekListen, then closes the dialog; the other button only closes it.
 */
package com.lormetec.dialog

import android.animation.AnimatorSet
import android.app.Activity
import android.content.Context
import android.text.Html
import android.widget.FrameLayout
import android.widget.TextView

import com.common.util.click
import app.login.session.loadNativeAd as loadGGNative
import com.cq.scan.smsm.R

class CancelAccountDialog(context: Context, private val step: Int) : BaseDialog(context) {

    override fun init() {
        // Casts the base context to Activity, so a dialog built from a non-Activity context throws
        // ClassCastException here.
        val activity = mcontext as Activity
        loadGGNative(activity, findViewById<FrameLayout>(R.id.zplrmsr_lvyu), 1);

        // Only step 1 gets the first wording; every other step value, such as 0 or 2, falls to the
        // second.
        if (step == 1) {
            findViewById<TextView>(R.id.biffik_qmsvyyl_jhkll).text = "确定"
            findViewById<TextView>(R.id.hddmpvt_igibagb).text = "确认注销"
            findViewById<TextView>(R.id.rxgyb_bhedb_zhyvt).text =
                Html.fromHtml("我们将<font color=\"#FF3E3E\">彻底删除你的相关信息</font>，一旦删除将不可恢复，请确认是否注销")
        } else {
            findViewById<TextView>(R.id.biffik_qmsvyyl_jhkll).text = "注销"
            findViewById<TextView>(R.id.hddmpvt_igibagb).text = "注销提示"
            findViewById<TextView>(R.id.rxgyb_bhedb_zhyvt).text =
                Html.fromHtml("注销账号是<font color=\"#FF3E3E\">不可恢复的操作，</font>操作之前请确认与账号相关的服务均可进行妥善处理")

        }


        // The listener runs before dismiss; with no listener set, the safe call skips it and the
        // dialog still closes.
        findViewById<TextView>(R.id.biffik_qmsvyyl_jhkll).click {
            onClickListen?.onClickAgree()
            dismiss()
        }
        findViewById<TextView>(R.id.dnmpdsb_bhkq_mbwqix).click { dismiss() }
    }

    var onClickListen: OnClickListen? = null
    fun setSurekListen(onClickListen: OnClickListen) {
        this.onClickListen = onClickListen
    }

    interface OnClickListen {
        fun onClickAgree()
    }

    override fun getContentViewId(): Int {
        return R.layout.oyiykm_bzddl_fbsl
    }

    override fun setEnterAnim(): AnimatorSet? {
        return null
    }

    override fun setExitAnim(): AnimatorSet? {
        return null
    }

    override fun setWidthScale(): Float {
        return 0.8f
    }
}

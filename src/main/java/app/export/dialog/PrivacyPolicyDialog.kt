/*
 * Shows a dialog asking the user to confirm withdrawing consent to the privacy policy, with a
 * native ad in its container and no enter animation. The confirm button calls the registered
 * listener and then dismisses the dialog, while the cancel button only dismisses it.
 */
package app.export.dialog

import android.animation.AnimatorSet
import android.app.Activity
import android.content.Context
import android.widget.FrameLayout
import android.widget.TextView
import app.login.session.loadNativeAd
import app.login.session.setClickListener
import com.cq.scan.smsm.R
import com.text.span.SpanBuilder

class PrivacyPolicyDialog(context: Context) :
    BaseTipDialog(context) {

    /**
     * The setter is private, so this is set only through setOnConfirmListener. When it is null,
     * confirming just closes the dialog.
     */
    var confirmListener: OnConfirmListener? = null
        private set

    override fun getLayoutId(): Int {
        return R.layout.dialog_privacy_policy
    }

    override fun getEnterAnimator(): AnimatorSet? {
        return null
    }

    override fun getAnimationId(): AnimatorSet? {
        return null
    }

    /**
     * The dialog takes 0.8 of the width, so on a 1000 px wide screen it is 800 px wide.
     */
    override fun getWidthRatio(): Float {
        return 0.8f
    }

    override fun setupViews() {
        // The host context must be an Activity, or this cast throws.
        val activity = hostContext as Activity
        val layout: FrameLayout = findViewById(R.id.fl_container)
        activity.loadNativeAd(layout, 1)
        findViewById<TextView>(R.id.tv_sure).setClickListener {
            // The listener runs before dismiss is called.
            confirmListener?.onConfirm()
            dismiss()
        }
        findViewById<TextView>(R.id.tv_cancel).setClickListener {
            dismiss()
        }
        // The message is built in append order, with the app name inserted three times between
        // fixed text, and is finished by create().
        val builder = SpanBuilder.with(findViewById<TextView>(R.id.tv_content))
        builder.append("撤销同意隐私政策及用户协议后，将清空当前所有信息并退出应用。如果您撤回对");
        builder.append(context.getString(com.umeng.umzid.R.string.app_name))
        builder.append("隐私政策的同意，我们将会停止收集您的个人信息，并按照法律规定删除应用所收集的个人信息，但其他法律法规对于个人信息保存期限有明确规定的除外。因为");
        builder.append(context.getString(com.umeng.umzid.R.string.app_name))
        builder.append("服务的提供依赖于必要的个人信息收集，如您撤销同意，则视为您不同意我们继续向您提供");
        builder.append(context.getString(com.umeng.umzid.R.string.app_name))
        builder.append("的服务。确定撤销?");
        builder.create()

    }

    fun setOnConfirmListener(onClickListen: OnConfirmListener) {
        confirmListener = onClickListen
    }

    interface OnConfirmListener {
        fun onConfirm()
    }
}

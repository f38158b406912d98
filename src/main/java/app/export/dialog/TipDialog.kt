/*
 * Shows a tip dialog that loads a native ad into its container and has a single confirm button.
 * The confirm button notifies the optional listener and then dismisses the dialog.
 */
package app.export.dialog

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import app.login.session.loadNativeAd
import com.cq.scan.smsm.R

class TipDialog(context: Context) : BaseTipDialog(context) {

    /**
     * Set only through `setOnConfirmListener`; stays null if never set.
     */
    var confirmListener: OnConfirmListener? = null
        private set

    interface OnConfirmListener {
        fun onConfirm()
    }

    fun setOnConfirmListener(onClickListen: OnConfirmListener) {
        confirmListener = onClickListen
    }

    public override fun getLayoutRes(): Int {
        // layout resource id
        return 2131427417
    }
    public override fun getDimAmount(): Float {
        return 0.8f
    }
    public override fun getOptionalView(): Nothing? {
        return null
    }
    public override fun getOptionalFooter(): Nothing? {
        return null
    }

    public override fun initViews() {
        loadNativeAd(getActivity() as Activity, findViewById<FrameLayout>(R.id.fl_container)!!, 1)
        findViewById<TextView>(R.id.i_know_confirm)!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // The listener runs before the dismiss; with no listener set, the click only
                // dismisses.
                confirmListener?.onConfirm()
                this@TipDialog.dismiss()
            }
        })
    }
}

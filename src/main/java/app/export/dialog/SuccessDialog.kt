/*
 * Shows a confirmation dialog whose single button notifies an optional OnSureListener and then
 * closes the dialog.
 */
package app.export.dialog

import android.app.Activity
import android.widget.TextView
import com.cq.scan.smsm.R

class SuccessDialog(context: Activity) : BaseTipDialog(context) {

    private var listener: OnSureListener? = null

    // Layout resource of the dialog
    override fun getLayoutId(): Int = 2131427384

    override fun getWidthRatio(): Float = 0.8f

    override fun getHeaderView(): Nothing? = null

    override fun getFooterView(): Nothing? = null

    override fun setupViews() {
        findViewById<TextView>(R.id.tv_successfully_saved_sure).setOnClickListener {
            // The listener runs before dismiss, so it sees the dialog still showing. With no
            // listener set, the button only closes the dialog.
            getOnSureListener()?.onSure()
            dismiss()
        }
    }

    fun getOnSureListener(): OnSureListener? = listener

    fun setListener(listener: OnSureListener?) {
        this.listener = listener
    }

    interface OnSureListener {
        fun onSure()
    }
}

/*
 * Holds the title and message in fields and copies them into the views in setupViews, once the
 * layout exists. Later changes through the title setter or setMessage update the views directly.
 */
package app.export.dialog

import android.content.Context
import android.widget.TextView
import com.cq.scan.smsm.R

/**
 * A confirm dialog with a title and a message, e.g. "retake and replace this photo?". Confirm runs
 * the listener, then closes; cancel only closes.
 */
class RetakeDialog(context: Context, title: String, message: String) : BaseTipDialog(context) {

    private var listener: OnConfirmListener? = null

    var title: String = title
        set(value) {
            field = value
            // Before onCreate the view is not there, so only the field changes and setupViews
            // shows it later.
            findViewById<TextView>(R.id.tv_title)?.text = value
        }

    private var message: String = message

    fun setMessage(message: String) {
        this.message = message
        findViewById<TextView>(R.id.tv_content)?.text = message
    }

    override fun setTitle(title: CharSequence?) {
        // A null title becomes the text "null", since toString is called on it.
        this.title = title.toString()
    }

    fun setOnConfirmListener(listener: OnConfirmListener?) {
        this.listener = listener
    }

    override fun getLayoutId(): Int = R.layout.dialog_retake

    override fun getWidthRatio(): Float = 0.8f

    override fun setupViews() {
        findViewById<TextView>(R.id.tv_title).text = title
        findViewById<TextView>(R.id.tv_content).text = message
        findViewById<TextView>(R.id.tv_cancle).setOnClickListener { dismiss() }
        findViewById<TextView>(R.id.tv_confirm).setOnClickListener {
            // Runs before dismiss, so the listener acts while the dialog is still up.
            listener?.onConfirm()
            dismiss()
        }
    }

    fun interface OnConfirmListener {
        fun onConfirm()
    }
}

/*
 * Shows a two-group radio picker of image formats in a dialog 80% of the screen wide. setupViews
 * wires every option to record its label in action and to clear the opposite group. Confirm passes
 * action to the listener before closing.
 */
package app.export.dialog

import android.content.Context
import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import com.cq.scan.smsm.R
import com.eyyun.util.ToastUtils

/**
 * Picks the target image format. The option of the current [format] is hidden; confirm hands the
 * chosen label (e.g. "png") to the listener and closes, or asks for a choice when none was made.
 */
class FormatDialog(context: Context, var format: String?) : BaseTipDialog(context) {

    private var listener: OnSelectListener? = null

    // trimmed label of the last picked option; empty until one is picked
    private var action: String = ""

    fun setListener(listener: OnSelectListener?) {
        this.listener = listener
    }

    override fun getLayoutId(): Int = R.layout.dialog_format

    override fun getWidthRatio(): Float = 0.8f

    override fun setupViews() {
        findViewById<TextView>(R.id.tv_title).text = "目标格式"
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener { dismiss() }
        // each option clears the other group, so one option is checked across both
        val options = mapOf(
            R.id.rb_jpg to R.id.rg_format_bottom,
            R.id.rb_png to R.id.rg_format_bottom,
            R.id.rb_bmp to R.id.rg_format_bottom,
            R.id.rb_webp to R.id.rg_format_bottom,
            R.id.rb_heic to R.id.rg_format_top,
            R.id.rb_gif to R.id.rg_format_top,
            R.id.rb_pdf to R.id.rg_format_top
        )
        for ((id, other) in options) {
            val option = findViewById<RadioButton>(id)
            // Matching is on the trimmed label, so a format of "png" hides the png option; a null
            // format, or one with no matching option, hides nothing.
            if (option.text.toString().trim() == format) {
                option.visibility = View.GONE
            }
            option.setOnClickListener {
                action = option.text.toString().trim()
                // The option's own group already unchecks its siblings; clearing the other group
                // completes the one-choice rule.
                findViewById<RadioGroup>(other).clearCheck()
            }
        }
        findViewById<TextView>(R.id.tv_confirm).setOnClickListener {
            // With no listener set, confirm does nothing at all: no prompt and no close.
            listener?.let {
                if (action.isEmpty()) {
                    ToastUtils.showShort("请选择转换格式")
                } else {
                    // The listener runs before dismiss, so it sees the dialog still open.
                    it.onSelect(action)
                    dismiss()
                }
            }
        }
    }

    fun interface OnSelectListener {
        fun onSelect(format: String)
    }
}

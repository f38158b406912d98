/*
 * Shows a text-entry dialog that passes the trimmed text to an OnConfirmListener. The title text
 * sets both the maximum input length and how an empty entry is handled. The constructor only
 * stores title, hint and content. setupViews wires the buttons, then calls updateViews to apply
 * the length filter and fill the views, and finally loads a native ad into the container.
 * updateViews can be called again later to reuse the dialog for another prompt.
 */
package app.export.dialog

import android.app.Activity
import android.content.Context
import android.text.InputFilter
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import app.login.session.loadNativeAd
import app.util.network.ClickHelper
import com.eyyun.util.ToastUtils as ToastUtil
import com.cq.scan.smsm.R

class InputDialog(
    context: Context,
    title: String,
    hint: String? = null,
    content: String? = null
) : BaseTipDialog(context) {

    private var listener: OnConfirmListener? = null
    private var title: String? = null
    private var hint: String? = null
    private var content: String? = null

    init {
        this.title = title
        this.hint = hint
        this.content = content
    }

    /**
     * The title must be non-null because setInputFilter dereferences it with !!. A null hint or
     * content leaves that view unchanged.
     */
    fun updateViews(title: String? = null, hint: String? = null, content: String? = null) {
        this.title = title
        this.hint = hint
        this.content = content

        setInputFilter()
        title?.let { findViewById<TextView>(R.id.tv_title).text = it }
        hint?.let { findViewById<EditText>(R.id.tv_content).hint = it }
        content?.let {
            findViewById<EditText>(R.id.tv_content).setText(it)
            findViewById<EditText>(R.id.tv_content).setSelection(it.length)
        }
    }

    /**
     * A title containing "添加水印" (add watermark) caps input at 30 characters, "新建文件夹" (new folder)
     * at 8, and any other title at 25. The watermark check comes first, so it wins if both appear.
     */
    fun setInputFilter() {
        when {
            title!!.contains("添加水印") -> {
                findViewById<EditText>(R.id.tv_content).filters = arrayOf(InputFilter.LengthFilter(30))
            }

            title!!.contains("新建文件夹") -> {
                findViewById<EditText>(R.id.tv_content).filters = arrayOf(InputFilter.LengthFilter(8))
            }

            else -> {
                findViewById<EditText>(R.id.tv_content).filters = arrayOf(InputFilter.LengthFilter(25))
            }
        }
    }

    fun setListener(onClickListen: OnConfirmListener) {
        this.listener = onClickListen
    }

    fun getOnConfirmListener(): OnConfirmListener? = listener

    // Layout resource of the dialog
    override fun getLayoutId(): Int = 2131427414

    override fun getWidthRatio(): Float = 0.8f

    override fun getHeaderView(): Nothing? = null

    override fun getFooterView(): Nothing? = null

    override fun setupViews() {
        findViewById<TextView>(R.id.tv_cancle).setOnClickListener { dismiss() }
        val confirmView = findViewById<TextView>(R.id.tv_confirm)
        ClickHelper.bindClick(confirmView, object : ClickHelper.OnClickAction {
            override fun perform() {
                // Without a listener the click does nothing and the dialog stays open. For blank
                // input, folder and file-name titles show a toast and keep the dialog open. The
                // watermark title accepts empty text, and any other title ignores it. The field is
                // cleared after the callback so a reused dialog starts empty.
                listener?.let { listener ->
                    if (findViewById<EditText>(R.id.tv_content).text.toString().trim().isEmpty()) {
                        when {
                            title!!.contains("新建文件夹") -> ToastUtil.show("文件夹名称不能为空")
                            title!!.contains("重命名") || title!!.contains("文件名") -> ToastUtil.show("文件名称不能为空")
                            title!!.contains("添加水印") -> {
                                dismiss()
                                listener.onConfirm(
                                    findViewById<EditText>(R.id.tv_content).text.toString().trim()
                                )
                                findViewById<EditText>(R.id.tv_content).setText("")
                            }
                        }
                    } else {
                        dismiss()
                        listener.onConfirm(
                            findViewById<EditText>(R.id.tv_content).text.toString().trim()
                        )
                        findViewById<EditText>(R.id.tv_content).setText("")
                    }

                }
            }

        })

        updateViews(title, hint, content)
        // mContext must be an Activity, or this cast throws.
        loadNativeAd(mContext as Activity, findViewById<FrameLayout>(R.id.fl_container), 1)
    }

    fun interface OnConfirmListener {
        fun onConfirm(text: String)
    }
}

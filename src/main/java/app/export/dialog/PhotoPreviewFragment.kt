/*
 * Shows a list of recognized text entries one page at a time in a dialog, where the user can edit,
 * copy or share each entry and then finish. The 1-based currentIndex is shared by the initial
 * setup, the back and next handlers, updateNavButtons and the text watcher, so every step reads
 * and writes the entry at currentIndex - 1. User actions are reported to the caller as integer
 * codes through actionListener. setupListeners looks views up with requireView(), so it runs only
 * from onDialogViewCreated, once the layout exists.
 */
package app.export.dialog

import android.annotation.SuppressLint
import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.login.session.hideSoftInput
import app.login.session.loadFullAd
import com.eyyun.util.ToastUtils
import app.ocr.auth.ShareHelper
import com.cq.scan.smsm.R
import com.dddfg.vvfgc.WordsResultBean

class PhotoPreviewFragment(val appContext: Context? = null, val wordsList: List<WordsResultBean>? = null) : SortDialogBase() {
    /**
     * The page counter shows currentIndex as written, while the list is indexed at currentIndex -
     * 1, so page 1 maps to element 0.
     */
    var currentIndex=1
    /**
     * The caller sets this. When it is null, taps still change the UI but report nothing, and the
     * complete button does not dismiss the dialog.
     */
    var actionListener: PageActionListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Rebuilt by the system without its caller's listener, it closes; the caller opens it anew.
        if (savedInstanceState != null) dismiss()
    }

    /**
     * Sets the enabled state and icon of both arrows from currentIndex. For a list of 3, index 1
     * disables back, index 2 enables both, and index 3 disables next. The click handlers do no
     * bounds check, so they rely on these disabled ends.
     */
    fun updateNavButtons() {
        when (currentIndex) {
            1 -> {
                requireView().findViewById<ImageView>(R.id.iv_back_photo).apply {
                    isEnabled = false
                }
                requireView().findViewById<ImageView>(R.id.iv_back_photo).apply {
                    setImageResource(2131492897)
                }
                requireView().findViewById<ImageView>(R.id.iv_next_photo).apply {
                    isEnabled = true
                }
                requireView().findViewById<ImageView>(R.id.iv_next_photo).apply {
                    setImageResource(2131492949)
                }
            }
            // This branch is tested only when currentIndex is not 1, so a null wordsList throws
            // here unless the dialog is on its first page.
            wordsList!!.size -> {
                requireView().findViewById<ImageView>(R.id.iv_back_photo).apply {
                    isEnabled = true
                }
                requireView().findViewById<ImageView>(R.id.iv_back_photo).apply {
                    setImageResource(2131492896)
                }
                requireView().findViewById<ImageView>(R.id.iv_next_photo).apply {
                    isEnabled = false
                }
                requireView().findViewById<ImageView>(R.id.iv_next_photo).apply {
                    setImageResource(2131492950)
                }
            }
            else -> {
                requireView().findViewById<ImageView>(R.id.iv_back_photo).apply {
                    isEnabled = true
                }
                requireView().findViewById<ImageView>(R.id.iv_back_photo).apply {
                    setImageResource(2131492896)
                }
                requireView().findViewById<ImageView>(R.id.iv_next_photo).apply {
                    isEnabled = true
                }
                requireView().findViewById<ImageView>(R.id.iv_next_photo).apply {
                    setImageResource(2131492949)
                }
            }
        }
    }
    @SuppressLint("SuspiciousIndentation")
    private fun setupListeners() {
        requireView().findViewById<ImageView>(R.id.iv_back).apply {
            setOnClickListener {
                actionListener?.onPageAction(0)
            }
        }
        // All paging, the counter and the image toggle are set up only when a list was passed in.
        // The copy, share, complete and edit handlers below are wired either way.
        wordsList?.let { list ->
                requireView().findViewById<EditText>(R.id.et_content).apply {
                    // The first entry is filled in before the text watcher is added further down,
                    // so this initial fill does not write back into the list.
                    setText(list[currentIndex - 1].Words)
                }
                // The counter row is shown only when there is more than one entry. For example,
                // three entries start at "1/3".
                if (list.size > 1) {
                    requireView().findViewById<LinearLayout>(R.id.ly_selector_index).apply {
                        visibility = View.VISIBLE
                    }
                    requireView().findViewById<TextView>(R.id.tv_photo_number).apply {
                        setText("${currentIndex}/${list.size}")
                    }
                }
                requireView().findViewById<TextView>(R.id.tv_photo_number).apply {
                    isSelected = false
                }
                requireView().findViewById<TextView>(R.id.tv_check_photo).apply {
                    setOnClickListener {
                        // Inside apply, isSelected refers to this toggle view itself, so each tap
                        // flips its own selected state.
                        isSelected = !requireView().findViewById<TextView>(R.id.tv_check_photo).isSelected
                        // When selected, the toggle gets the second label and icon, hides the
                        // content panel and calls hideSoftInput. When unselected, it restores the
                        // label and icon and shows the panel again.
                        if (requireView().findViewById<TextView>(R.id.tv_check_photo).isSelected) {
                            requireView().findViewById<TextView>(R.id.tv_check_photo)
                                .setCompoundDrawablesWithIntrinsicBounds(null, null,
                                    this@PhotoPreviewFragment.resources.getDrawable(2131492965),null)
                            requireView().findViewById<TextView>(R.id.tv_check_photo).text =
                                "隐藏图片"

                            requireView().findViewById<LinearLayout>(R.id.ly_content).apply {
                                visibility = View.GONE
                            }
                            requireView().findViewById<TextView>(R.id.tv_check_photo).hideSoftInput()
                        } else {
                            requireView().findViewById<TextView>(R.id.tv_check_photo)
                                .setCompoundDrawablesWithIntrinsicBounds(null, null,
                                    this@PhotoPreviewFragment.resources.getDrawable(2131492926),null)
                            requireView().findViewById<TextView>(R.id.tv_check_photo).text =
                                "校验图片"
                            requireView().findViewById<LinearLayout>(R.id.ly_content).apply {
                                visibility = View.VISIBLE
                            }
                        }
                    }
                }
                requireView().findViewById<ImageView>(R.id.iv_back_photo).apply {
                    setOnClickListener {
                        // The counter and the editor are refreshed before updateNavButtons runs
                        // and before code 3 is reported, so the listener sees the new page.
                        currentIndex -= 1
                        requireView().findViewById<TextView>(R.id.tv_photo_number).text =
                            "${currentIndex}/${wordsList!!.size}"
                        requireView().findViewById<EditText>(R.id.et_content).apply {
                            // This setText fires the text watcher after currentIndex has changed,
                            // so the new page's entry is stored back in trimmed form.
                            setText(wordsList!![currentIndex - 1].Words)
                        }
                        updateNavButtons()
                        actionListener?.onPageAction(3)
                    }
                }
                requireView().findViewById<ImageView>(R.id.iv_next_photo).apply {
                    setOnClickListener {
                        // This mirrors the back handler, moving forward one page and reporting
                        // code 4.
                        currentIndex += 1
                        requireView().findViewById<TextView>(R.id.tv_photo_number).text =
                            "${currentIndex}/${wordsList!!.size}"
                        requireView().findViewById<EditText>(R.id.et_content).apply {
                            setText(wordsList!![currentIndex - 1].Words)
                        }
                        updateNavButtons()
                        actionListener?.onPageAction(4)
                    }
                }
            }

        // Requires appContext to be non-null. It copies the editor's trimmed text, not the stored
        // entry, to the clipboard as plain text.
        requireView().findViewById<TextView>(R.id.tv_copy).setOnClickListener {
            // 获取系统剪贴板管理器
            val clipboard = appContext!!.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager

            // 创建剪贴板数据（纯文本）
            val clip = ClipData.newPlainText(
                "试卷分析",
                requireView().findViewById<EditText>(R.id.et_content).text.toString().trim()
            )
            // 将数据写入剪贴板
            clipboard.setPrimaryClip(clip)
            ToastUtils.show("复制成功")
        }
        requireView().findViewById<TextView>(R.id.tv_share).setOnClickListener {
            // Shares the editor's current trimmed text. It needs a non-null appContext.
            ShareHelper.shareText(appContext!!,       requireView().findViewById<EditText>(R.id.et_content).text.toString().trim())
        }
        requireView().findViewById<LinearLayout>(R.id.ly_complte).setOnClickListener (CompleteClickListener())
        requireView().findViewById<EditText>(R.id.et_content).addTextChangedListener (object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
            // Keeps the list in step with edits. Typing "abc " leaves the trailing space in the
            // editor but stores "abc" in the current entry. Any setText on paging also passes
            // through here.
            override fun afterTextChanged(s: Editable?) {
                wordsList!![currentIndex-1].Words=s.toString().trim()
            }
        }
        )
    }

    /**
     * The view tree is ready at this point, which setupListeners requires for every requireView()
     * lookup.
     */
    override fun onDialogViewCreated(rootView: View, savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupListeners()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


    /**
     * Supplies the layout resource that holds every view id looked up in this class.
     */
    override fun getLayoutId() = 2131427418
// 内部类：处理“完成”按钮点击
    inner class CompleteClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
            // appContext must be an Activity, or this cast throws ClassCastException.
            val activity = appContext as Activity
            // Code 1 is reported and the dialog dismissed only inside the callback passed to
            // loadFullAd, and only when a listener is set.
            loadFullAd(activity){
            actionListener?.let {
            it.onPageAction(1)
            this@PhotoPreviewFragment.dismiss()
            }
            }
        }
    }
    // 页面回调接口
    interface PageActionListener {
        fun onPageAction(actionType: Int) // 0=返回，1=完成，3=上一张，4=下一张
    }
}

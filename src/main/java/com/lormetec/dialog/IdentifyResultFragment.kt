/*
 * Presents a list of recognized text entries one at a time in an editable field, with previous and
 * next arrows and an "index/size" label when there is more than one entry. Every edit is written
 * back into the current WordsResultBean, so the caller's list ends up holding the corrected text.
 * The shared 1-based index ties the navigation handlers, the text watcher and showAction together.
 * Copy and confirm first go through a full-screen ad and do their work in its callback. Results
 * reach the caller as integer codes on OnSelectActionListener.
 */
package com.lormetec.dialog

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
import app.login.session.loadFullAd as loadFull
import com.cq.scan.smsm.R
import com.model.bean.WordsResultBean
import com.eyyun.util.ToastUtils
import com.torvefen.wweer.ookas.DocumentUtils

class IdentifyResultFragment(
    val mContext: Context,
    var identifyTextData: List<WordsResultBean>?
) : BaseDialog3() {
    var listener: OnSelectActionListener? = null
    /**
     * 1-based position in identifyTextData, and the entry shown is index - 1. For example, with 3
     * entries and index 2, element 1 is shown and the label reads "2/3".
     */
    private var index = 1

    /**
     * initView calls requireView, so it can only run once the fragment's view exists, which this
     * callback guarantees.
     */
    override fun viewCreated(view: View, savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
    }


    /**
     * 初始化视图
     */
    private fun initView() {
        val view = requireView()
        view.findViewById<ImageView>(R.id.cgshuph_augmkyv_hjrx).setOnClickListener {
            listener?.sure(0)
        }
        // Text, label and navigation handlers are bound only when data was given. Reading it[index
        // - 1] at index 1 assumes the list has at least one element.
        identifyTextData?.let {
            view.findViewById<EditText>(R.id.wqzafb_ffliv).setText(it[index - 1].words)
            // With a single entry the pagination row keeps its layout visibility, so the arrows
            // are never shown.
            if (it.size > 1) {
                view.findViewById<LinearLayout>(R.id.gtgqbqe_hmxofyz).visibility = View.VISIBLE
                view.findViewById<TextView>(R.id.crcj_wqejaip).text = "${index}/${it.size}"
            }
            view.findViewById<TextView>(R.id.crcj_wqejaip).isSelected = false
            // Each click flips the selected state. When selected, the image container is hidden
            // and the soft keyboard is closed. When deselected, the container is shown again and
            // the icon and label are restored.
            view.findViewById<TextView>(R.id.obdrsfd_lrog).setOnClickListener {
                view.findViewById<TextView>(R.id.obdrsfd_lrog).isSelected =
                    !view.findViewById<TextView>(R.id.obdrsfd_lrog).isSelected
                if (view.findViewById<TextView>(R.id.obdrsfd_lrog).isSelected) {
                    view.findViewById<TextView>(R.id.obdrsfd_lrog).setCompoundDrawablesWithIntrinsicBounds(
                        null,
                        null,
                        resources.getDrawable(R.mipmap.dfnu_luxob_ekeg),
                        null
                    )
                    view.findViewById<TextView>(R.id.obdrsfd_lrog).text = "隐藏图片"
                    view.findViewById<LinearLayout>(R.id.jyxr_ireywt_imah).visibility = View.GONE
                    view.findViewById<TextView>(R.id.obdrsfd_lrog).hideSoftInput()
                } else {
                    view.findViewById<TextView>(R.id.obdrsfd_lrog).setCompoundDrawablesWithIntrinsicBounds(
                        null,
                        null,
                        resources.getDrawable(R.mipmap.uiezm_obnhohe),
                        null
                    )
                    view.findViewById<TextView>(R.id.obdrsfd_lrog).text = "校验图片"
                    view.findViewById<LinearLayout>(R.id.jyxr_ireywt_imah).visibility = View.VISIBLE
                }
            }
            view.findViewById<ImageView>(R.id.pmcxkeg_bjgz).setOnClickListener {
                // Calling setText also fires the TextWatcher, which stores the trimmed text back
                // into the newly shown entry. showAction then enables or disables the arrows for
                // the new index. For example, going back from 2/3 shows element 0 and labels it
                // "1/3".
                index -= 1
                view.findViewById<TextView>(R.id.crcj_wqejaip).text = "${index}/${identifyTextData!!.size}"
                view.findViewById<EditText>(R.id.wqzafb_ffliv).setText(identifyTextData!![index - 1].words)
                showAction()
                listener?.sure(3)
            }
            view.findViewById<ImageView>(R.id.mpgsw_knoi).setOnClickListener {
                index += 1
                view.findViewById<TextView>(R.id.crcj_wqejaip).text = "${index}/${identifyTextData!!.size}"
                view.findViewById<EditText>(R.id.wqzafb_ffliv).setText(identifyTextData!![index - 1].words)
                showAction()
                listener?.sure(4)
            }

        }
        view.findViewById<TextView>(R.id.aoxj_chfukcw_fcdsw).setOnClickListener {
            // Copying happens only inside the loadFull callback. The clipboard receives the
            // field's text trimmed of leading and trailing whitespace.
            loadFull(mContext as Activity) {
                val clipboardManager: ClipboardManager = mContext
                    .getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                val clipData = ClipData.newPlainText(
                    "试卷分析",
                    view.findViewById<EditText>(R.id.wqzafb_ffliv).text.toString().trim()
                )
                clipboardManager.setPrimaryClip(clipData)
                ToastUtils.showShort("复制成功")
            }
        }
        view.findViewById<TextView>(R.id.cgyqj_skdnpew).setOnClickListener {
            DocumentUtils.openTextByApp(
                mContext,
                view.findViewById<EditText>(R.id.wqzafb_ffliv).text.toString().trim()
            )
        }
        // sure(1) and dismiss run only if a listener is set. Without one, the dialog stays open
        // after the ad.
        view.findViewById<LinearLayout>(R.id.ijag_cptssf_ooxlw).setOnClickListener {
            loadFull(mContext as Activity) {
                listener?.let {
                    it.sure(1)
                    dismiss()
                }
            }
        }
        // Every edit overwrites the words of the entry at index - 1. This keeps the list in step
        // with the field, including across page switches.
        view.findViewById<EditText>(R.id.wqzafb_ffliv).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                identifyTextData!![index - 1].words = s.toString().trim()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })
    }

    /**
     * The listener receives 0 from the close image, 1 from confirm, 3 from previous and 4 from
     * next.
     */
    fun setOnSelectButtonListener(listener: OnSelectActionListener?) {
        this.listener = listener
    }

    /**
     * The arrows are set from index alone. With 3 entries, index 1 disables previous, index 3
     * disables next, and index 2 enables both. The index == 1 check comes first, so with one entry
     * next stays enabled.
     */
    private fun showAction() {
        val view = requireView()
        //第一题
        if (index == 1) {
            view.findViewById<ImageView>(R.id.pmcxkeg_bjgz).apply {
                isEnabled = false
                view.findViewById<ImageView>(R.id.pmcxkeg_bjgz).setImageResource(R.mipmap.kmyln_urnx)
            }
            view.findViewById<ImageView>(R.id.mpgsw_knoi).apply {
                isEnabled = true
                view.findViewById<ImageView>(R.id.mpgsw_knoi)
                    .setImageResource(R.mipmap.gkzyuot_szwq_akttvhg)
            }
        }
        //最后一题
        else if (index == identifyTextData!!.size) {
            view.findViewById<ImageView>(R.id.pmcxkeg_bjgz).apply {
                isEnabled = true
                view.findViewById<ImageView>(R.id.pmcxkeg_bjgz).setImageResource(R.mipmap.orwoe_piffq_frwyl)
            }
            view.findViewById<ImageView>(R.id.mpgsw_knoi).apply {
                isEnabled = false
                view.findViewById<ImageView>(R.id.mpgsw_knoi).setImageResource(R.mipmap.jnic_rvsul)
            }
        }
        else {
            view.findViewById<ImageView>(R.id.pmcxkeg_bjgz).apply {
                isEnabled = true
                view.findViewById<ImageView>(R.id.pmcxkeg_bjgz).setImageResource(R.mipmap.orwoe_piffq_frwyl)
            }
            view.findViewById<ImageView>(R.id.mpgsw_knoi).apply {
                isEnabled = true
                view.findViewById<ImageView>(R.id.mpgsw_knoi)
                    .setImageResource(R.mipmap.gkzyuot_szwq_akttvhg)
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.dehsclx_dxjcktq_romun
    }

    /**
     * 选择对话框监听
     */
    interface OnSelectActionListener {
        /**
         * @param type 3:切换上一题    4：切换下一题
         */
        fun sure(type: Int)
    }
}

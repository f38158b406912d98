/*
 * Shows a file-actions dialog titled with the given name and reports the user's choice through
 * OnSelectSaveListener.save as a numeric code. Two tabs, kjggn_nnbek_xrtriu and
 * qhqab_umrfgju_hmrr, swap which of two option views is visible and which tab gets the drawable
 * background. Tapping one of the three option views sends its code and closes the dialog. Tapping
 * the title opens an InputDialog, and its confirm callback writes the new name into the title view
 * and the title field before forwarding it. initView looks up every view through requireView(), so
 * it has to run after the view exists, which viewCreated ensures.
 */
package com.lormetec.dialog

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.cq.scan.smsm.R

/**
 * 文件操作
 */
class FileOptionsDialog(val mContext: Context, var title: String) : BaseDialog3() {
    /**
     * Set directly or through setOnSelectSaveListener. While it is null, option taps still dismiss
     * but report nothing, and a confirmed rename changes nothing.
     */
    var listener: OnSelectSaveListener? = null
    override fun getLayoutId(): Int {
        return R.layout.cuzb_scfhi_mmpau
    }

    /**
     * initView is called here because requireView() throws before the dialog's view has been
     * created.
     */
    override fun viewCreated(view: View, savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.amnrm_vdzf)
    }

    private fun initView() {
        requireView().findViewById<ImageView>(R.id.beqhbf_iamm_tfhkc).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                dismiss()
            }
        })
        // title is a var so a confirmed rename can replace it, and each later rename dialog starts
        // from the replaced value.
        requireView().findViewById<TextView>(R.id.hddmpvt_igibagb).text = title
        // This tab shows ivwidnf_enno_otyvg, hides esvmxc_ezse_mvtnqji, takes the drawable and
        // gives the other tab the plain color. The other tab's handler does the mirror image, so
        // after either tap only one option of the pair is visible.
        requireView().findViewById<TextView>(R.id.kjggn_nnbek_xrtriu)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    requireView().findViewById<TextView>(R.id.ivwidnf_enno_otyvg).visibility =
                        View.VISIBLE
                    requireView().findViewById<TextView>(R.id.esvmxc_ezse_mvtnqji).visibility =
                        View.GONE
                    requireView().findViewById<TextView>(R.id.kjggn_nnbek_xrtriu)
                        .setBackgroundResource(com.baidu.ocr.ui.R.drawable.shape_fff_8)
                    requireView().findViewById<TextView>(R.id.qhqab_umrfgju_hmrr)
                        .setBackgroundColor(resources.getColor(R.color.rxbmpht_katq_nhcd))
                }
            })
        requireView().findViewById<TextView>(R.id.qhqab_umrfgju_hmrr)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    requireView().findViewById<TextView>(R.id.esvmxc_ezse_mvtnqji).visibility =
                        View.VISIBLE
                    requireView().findViewById<TextView>(R.id.ivwidnf_enno_otyvg).visibility =
                        View.GONE
                    requireView().findViewById<TextView>(R.id.qhqab_umrfgju_hmrr)
                        .setBackgroundResource(com.baidu.ocr.ui.R.drawable.shape_fff_8)
                    requireView().findViewById<TextView>(R.id.kjggn_nnbek_xrtriu)
                        .setBackgroundColor(resources.getColor(R.color.rxbmpht_katq_nhcd))
                }
            })

        // The codes passed to save are 0 here, 1 and 2 for the next two views, and 3 for rename.
        // content is an empty string for codes 0 to 2 and carries the new name only for code 3.
        requireView().findViewById<TextView>(R.id.ivwidnf_enno_otyvg)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    listener?.save(0, "")
                    dismiss()
                }
            })
        requireView().findViewById<TextView>(R.id.esvmxc_ezse_mvtnqji)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    listener?.save(1, "")
                    dismiss()
                }
            })
        requireView().findViewById<TextView>(R.id.ldtuni_yfpgvve)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    listener?.save(2, "")
                    dismiss()
                }
            })
        // "重命名" is passed as both title and hint. InputDialog uses that title to apply a
        // 25-character limit and to reject a blank name with a toast.
        requireView().findViewById<TextView>(R.id.hddmpvt_igibagb)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    InputDialog(requireActivity(), "重命名", "重命名", title).apply {
                        setConfirmListen(object : InputDialog.OnClickListen {
                            override fun onClickConfrim(content: String) {
                                // content arrives trimmed and non-blank because InputDialog
                                // refuses empty input for this title. Unlike the other options,
                                // this path leaves FileOptionsDialog open.
                                listener?.let {
                                    requireView().findViewById<TextView>(R.id.hddmpvt_igibagb).text =
                                        content
                                    title = content
                                    listener?.save(3, content)
                                }

                            }
                        })
                        show()
                    }
                }
            })
    }

    /**
     * positon is 0, 1 or 2 for the three option views and 3 for rename.
     */
    interface OnSelectSaveListener {
        fun save(positon: Int, content: String)
    }


    fun setOnSelectSaveListener(listener: OnSelectSaveListener?) {
        this.listener = listener
    }
}

/*
 * Sort-choice dialog with six RadioButtons. Tapping one reports that button's view id through
 * OnSelectSaveListener.save and closes the dialog, and a separate view only closes it. The view id
 * itself serves as the sort code, so the caller must compare it against the same R.id values.
 * setDefalut checks the first button, and like initView it reads requireView(), so it works only
 * once the view exists.
 */
package com.lormetec.dialog

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.RadioButton
import android.widget.TextView
import com.cq.scan.smsm.R

/**
 * 排序
 */
class SortDialog(val mContext: Context? = null) : BaseDialog3() {
    /**
     * While it is null, tapping a radio button neither reports nor dismisses, and the dialog stays
     * open.
     */
    var listener: OnSelectSaveListener? = null
    override fun getLayoutId(): Int {
        return R.layout.svne_wfmj_besl
    }

    /**
     * initView is called here because requireView() throws before the view has been created.
     */
    override fun viewCreated(view: View, savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.amnrm_vdzf)
        // Rebuilt by the system without its caller's listener, it closes; the caller opens it anew.
        if (savedInstanceState != null) dismiss()
    }

    private fun initView() {
        requireView().findViewById<TextView>(R.id.dnmpdsb_bhkq_mbwqix).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                dismiss()
            }
        })
        // Each handler reads the id back from the view it just found, which equals the R.id used
        // to find it. Tapping duob_ykbrts_htvdre therefore passes R.id.duob_ykbrts_htvdre to save.
        requireView().findViewById<RadioButton>(R.id.duob_ykbrts_htvdre).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
               if (listener!=null){
                   listener?.save(requireView().findViewById<RadioButton>(R.id.duob_ykbrts_htvdre).id)
                   dismiss()
               }
            }
        })
        requireView().findViewById<RadioButton>(R.id.chgu_pmra).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                if (listener!=null){
                    listener?.save(requireView().findViewById<RadioButton>(R.id.chgu_pmra).id)
                    dismiss()
                }
            }
        })
        requireView().findViewById<RadioButton>(R.id.pjtjfwc_hgljf_tjprh).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                if (listener!=null){
                    listener?.save(requireView().findViewById<RadioButton>(R.id.pjtjfwc_hgljf_tjprh).id)
                    dismiss()
                }
            }
        })
        requireView().findViewById<RadioButton>(R.id.xqxhg_llaru_ovyva).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                if (listener!=null){
                    listener?.save(requireView().findViewById<RadioButton>(R.id.xqxhg_llaru_ovyva).id)
                    dismiss()
                }
            }
        })
        requireView().findViewById<RadioButton>(R.id.axlc_qxhcm).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                if (listener!=null){
                    listener?.save(requireView().findViewById<RadioButton>(R.id.axlc_qxhcm).id)
                    dismiss()
                }
            }
        })
        requireView().findViewById<RadioButton>(R.id.gliyqb_emgqj_dpwb).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                if (listener!=null){
                    listener?.save(requireView().findViewById<RadioButton>(R.id.gliyqb_emgqj_dpwb).id)
                    dismiss()
                }
            }
        })
    }

    /**
     * With isRefresh false nothing changes, so any earlier check stays. It must be called after
     * the view exists, since requireView() throws before then.
     */
    fun setDefalut(isRefresh:Boolean){
        if (isRefresh){
            requireView().findViewById<RadioButton>(R.id.duob_ykbrts_htvdre)?.let {
                it.isChecked=true
            }
        }
    }
    /**
     * sortType is a view id, not a small index.
     */
    interface OnSelectSaveListener {
        fun save(sortType:Int)
    }


    fun setOnSelectSaveListener(listener: OnSelectSaveListener?) {
        this.listener = listener
    }
}

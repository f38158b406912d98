/*
 * Shows a confirmation dialog for clearing records: one button forwards the tap to an
 * OnAllCleanListener and the other dismisses. The listener can be set through the setter or the
 * public field, and while it is null the clear button does nothing.
 */
package com.lormetec.dialog

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.cq.scan.smsm.R

class ClearRecordsDialog(val mContext: Context) : BaseDialog3() {
    var listener: OnAllCleanListener? = null
    override fun getLayoutId(): Int {
        return R.layout.cpgqxw_iugig
    }

    override fun viewCreated(view: View, savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Applies a no-title style with the given theme while the fragment is being created.
        setStyle(STYLE_NO_TITLE, R.style.amnrm_vdzf)
    }

    private fun initView() {
        // view!! throws if no view exists yet, so initView must only run from viewCreated.
        view!!.findViewById<TextView>(R.id.vuelxsa_zomdi_wiyfh).setOnClickListener {
            if (listener != null) {
                listener!!.cleanAllRecords()
            }
        }
        view!!.findViewById<TextView>(R.id.iottj_utzzs).setOnClickListener { dismiss() }
    }

    fun setOnAllCleanListener(listener: OnAllCleanListener?) {
        this.listener = listener
    }

    interface OnAllCleanListener {
        fun cleanAllRecords()
    }
}

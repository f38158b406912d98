/*
 * Shows a centred two-button confirmation dialog on a transparent window background and reports
 * only the confirm choice to an optional OnSelectButtonListener. onCreate inflates the layout,
 * sets the window options and then wires both buttons to one click handler that branches on view
 * id. The cancel button, an outside touch and the back key all just close the dialog without any
 * callback.
 */
package com.lormetec.dialog

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import com.cq.scan.smsm.R

class ConfirmDialog(private val activity: Activity) : Dialog(activity, R.style.ytlucpz_anarqsg_aepun) {

    var listener: OnSelectButtonListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.vwes_soraky_ozhm)
        this.setCanceledOnTouchOutside(true)  // 外部是否可关闭弹窗
        this.setCancelable(true)
        val window = this.window
        val lp = window!!.attributes
        lp.gravity = Gravity.CENTER
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        initView()
    }
    private fun initView(){
        findViewById<View>(R.id.btnCancel).setOnClickListener(mClickListener())
        findViewById<View>(R.id.btnsure).setOnClickListener(mClickListener())
    }
    /**
     * One instance is created per button. It dispatches on the clicked view's id, so sure runs
     * before dismiss, and any other id is ignored.
     */
    private inner class mClickListener: View.OnClickListener{
        override fun onClick(view: View) {
            when (view.id) {
                R.id.btnCancel -> dismiss()
                R.id.btnsure -> {
                    if (listener != null) {
                        listener!!.sure()
                    }
                    dismiss()
                }
            }
        }
    }

    fun setOnSelectButtonListener(listener: OnSelectButtonListener?) {
        this.listener = listener

    }

    interface OnSelectButtonListener {
        fun sure()
    }
}

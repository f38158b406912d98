/*
 * Shows a progress dialog whose visible parts depend on type. Type 0 keeps the layout as inflated,
 * including the close button. Type 1 shows a single progress bar. Types 2 and 3 show two bars and
 * a status text on a coloured background, and type 3 uses format-conversion wording. Callers
 * report progress through updateProgress, which needs the dialog's view to exist because it
 * dereferences view with !!.
 */
package com.lormetec.dialog

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.cq.scan.smsm.R

class ImageProgressDialog(var tcontext:Context,var type:Int=0) : BaseDialog3() {
    override fun getLayoutId(): Int {
        return R.layout.ficl_ixmnmiw_fypa
    }

    override fun viewCreated(view: View, savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The close button dismisses the dialog, but types 1 to 3 hide it, so only type 0 can be
        // closed this way.
        this.view!!.findViewById<ImageView>(R.id.beqhbf_iamm_tfhkc).setOnClickListener {
            dismiss()
        }
        // Type 1 hides the counter text and the close button, so only the first bar stays visible.
        if (type==1){
            this.view!!.findViewById<ProgressBar>(R.id.pnned_gxhms).visibility=View.VISIBLE
            this.view!!.findViewById<ProgressBar>(R.id.qcuhg_lmkct).visibility=View.GONE
            this.view!!.findViewById<TextView>(R.id.jtbgmsi_ctjnf).visibility=View.GONE
            this.view!!.findViewById<ImageView>(R.id.beqhbf_iamm_tfhkc).visibility=View.GONE
        }else if (type==2||type==3){
            this.view!!.findViewById<ProgressBar>(R.id.pnned_gxhms).visibility=View.VISIBLE
            this.view!!.findViewById<ProgressBar>(R.id.qcuhg_lmkct).visibility=View.VISIBLE
            this.view!!.findViewById<TextView>(R.id.jtbgmsi_ctjnf).visibility=View.GONE
            this.view!!.findViewById<ImageView>(R.id.beqhbf_iamm_tfhkc).visibility=View.GONE
            this.view!!.findViewById<TextView>(R.id.hddmpvt_igibagb).visibility=View.GONE
            this.view!!.findViewById<TextView>(R.id.hxomxv_sldi_ujyhk).visibility=View.VISIBLE
            if (type==3){
                this.view!!.findViewById<TextView>(R.id.hxomxv_sldi_ujyhk).text="图片格式转化中.."
            }
            this.view!!.findViewById<LinearLayout>(R.id.jyxr_ireywt_imah).setBackgroundColor(tcontext.resources.getColor(R.color.rxbmpht_katq_nhcd))

        }
    }

    override fun setWidthScale(): Float {
        return 0.8f
    }
    /**
     * Max is set before progress so the new progress is clamped against the new total. For
     * example, (3, 10) fills the bar to 30% and writes "3/10" into the counter text, even when
     * that text is hidden.
     */
    fun updateProgress(currentProgress:Int,totalProgress:Int){
        if (view!!.findViewById<ProgressBar>(R.id.qcuhg_lmkct)!=null){
            view!!.findViewById<ProgressBar>(R.id.qcuhg_lmkct).max=totalProgress
            view!!.findViewById<ProgressBar>(R.id.qcuhg_lmkct).progress=currentProgress
            view!!.findViewById<TextView>(R.id.jtbgmsi_ctjnf).text="$currentProgress/$totalProgress"
        }
    }
}

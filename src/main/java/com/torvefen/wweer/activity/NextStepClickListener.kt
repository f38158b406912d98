/*
 * Drives the screen's single action button by its current label. The label set in initView starts
 * a restore behind a progress dialog. The label set by toComplate after a restore opens a rename
 * dialog whose confirm goes to EditConfirmListener. Any other label does nothing.
 */
package com.torvefen.wweer.activity

import android.widget.TextView
import com.cq.scan.smsm.R
import com.eyyun.util.ClickUtils
import com.lormetec.dialog.ImageProgressDialog
import com.lormetec.dialog.InputDialog

// The same button starts the restore first and renames the result afterwards.
class NextStepClickListener(private val activity: PhotoRestoreActivity) : ClickUtils.OnEvent {
    override fun onEventClick(){
        if (activity.findViewById<TextView>(R.id.cpbhrjv_dswg).text
                .toString().trim() == "下一步"
        ) {
            if (activity.progressDialog == null) {
                activity.progressDialog = ImageProgressDialog(activity, 2)
            }
            activity.progressDialog!!.showDialog(activity.supportFragmentManager)
            // Runs the pending fragment transactions now, so the dialog is attached before its
            // progress is set.
            activity.supportFragmentManager.executePendingTransactions()
            activity.progressDialog!!.updateProgress(0,2)
            activity.startTensile()
        } else if (activity.findViewById<TextView>(R.id.cpbhrjv_dswg).text
                .toString().trim() == "重命名"
        ) {
            // Built once with the shown and stored titles; later renames reuse it.
            if (activity.editContentDialog == null) {
                val title = activity.photos!!.title
                val shownTitle =
                    activity.findViewById<TextView>(R.id.hddmpvt_igibagb).text.toString().trim()

                activity.editContentDialog =
                    InputDialog(activity, "重命名", shownTitle, title)
            }
            activity.editContentDialog!!.setConfirmListen(EditConfirmListener(activity))

            activity.editContentDialog!!.show()
        }
    }

}

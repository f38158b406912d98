/*
 * Applies a confirmed rename: a non-empty name goes into the saved restore record, is stored
 * through the view model, and appears in the title once the store reports back.
 */
package com.torvefen.wweer.activity

import android.widget.TextView
import com.cq.scan.smsm.R
import com.eyyun.util.SpUtils
import com.lormetec.dialog.InputDialog

class EditConfirmListener(private val activity: PhotoRestoreActivity) :
    InputDialog.OnClickListen {
    override fun onClickConfrim(content: String) {
        if (content.isNotEmpty()) {
            activity.photoDaoBean!!.title = content
            activity.mViewModel.updateFile(
                activity.photoDaoBean!!,
                "update_tensile_insert"
            )
            // Only a result carrying the same tag as the updateFile call above sets the refresh
            // flag and the title.
            activity.mViewModel.resultText.observe(activity) {
                if (it == "update_tensile_insert") {
                    SpUtils.set("isrefresh", true)
                    activity.findViewById<TextView>(R.id.hddmpvt_igibagb).text = content
                }
            }
        }
    }
}

/*
 * Completes a confirmed folder change when the view model reports either completion status: it
 * hides the progress dialog, removes the deleted row at level 0, and refreshes the adapter.
 */
package com.app.ui.fragment

import androidx.lifecycle.Observer

class StatusObserver(
    val confirmListener: ConfirmListener
):Observer<String?> {
    override fun onChanged(value: String?) {
        // Any other status value leaves the UI unchanged.
        if(value == "complate_delete_fold" || value == "complate_udapte_fold"){
            confirmListener.saveListener.itemListener.fragment.progressDialog?.dismiss()
            if(confirmListener.saveListener.itemListener.fragment.level == 0){
                confirmListener.saveListener.itemListener.fragment.datas.removeAt(confirmListener.saveListener.position)
            }
            confirmListener.saveListener.adapter.notifyDataSetChanged()
        }
    }
}

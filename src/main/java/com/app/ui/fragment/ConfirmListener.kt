/*
 * Deletes a folder entry once the user confirms. It first closes the folder menu and shows
 * progress. At level 0 the view model deletes the whole entry, and at level 1 the child is removed
 * and the parent's list is saved again. A single-use StatusObserver then finishes the UI refresh.
 */
package com.app.ui.fragment

import com.common.arch.base.observeOnce
import com.google.gson.Gson
import com.lormetec.dialog.CommonTipDialog

class ConfirmListener(
    val saveListener:SaveActionListener
):CommonTipDialog.OnClickListen {
    override fun onClickConfrim() {
        saveListener.itemListener.fragment.moreFoldDialog?.dismiss()
        saveListener.itemListener.fragment.showProgressDialog()
        if(saveListener.itemListener.fragment.level ==0){
            saveListener.itemListener.fragment.mViewModel.deleteFile(saveListener.itemListener.fragment.datas.get(saveListener.position),"complate_delete_fold")
        }else if(saveListener.itemListener.fragment.level == 1){
            val gson = Gson()
            saveListener.itemListener.fragment.childDatas.removeAt(saveListener.position)
            // fileDaoBeans stores the children as a JSON string, so the remaining list is
            // serialized again in full; positon selects the parent and position selects the child.
            saveListener.itemListener.fragment.datas.get(saveListener.itemListener.fragment.positon).fileDaoBeans = gson.toJson(saveListener.itemListener.fragment.childDatas)
            saveListener.itemListener.fragment.mViewModel.updateFile(saveListener.itemListener.fragment.datas.get(saveListener.itemListener.fragment.positon),"complate_udapte_fold")
        }
        saveListener.itemListener.fragment.mViewModel.status.observeOnce(saveListener.itemListener.fragment, StatusObserver(this@ConfirmListener))
    }
}

/*
 * Reacts to the action picked in the folder menu for one row. Action 0 starts a rename through the
 * fragment. Action 2 shows a confirmation dialog whose confirm button runs ConfirmListener for the
 * same row. Any other action value does nothing.
 */
package com.app.ui.fragment

import com.chad.library.adapter.base.BaseQuickAdapter
import com.lormetec.dialog.CommonTipDialog
import com.lormetec.dialog.MoreFoldDialog

class SaveActionListener(
    val itemListener: ItemChildClickListener,
    val position:Int,
    val adapter:BaseQuickAdapter<*, *>
):MoreFoldDialog.OnSelectSaveListener {
    override fun save(actionType: Int) {
        // 0: rename, 2: delete
        when(actionType){
            0->{
                itemListener.fragment.reName(position,"renmae_fold")
            }
            2->{
                // The tip dialog is created only once on the fragment and reused; its confirm
                // listener, message and title are set again on every delete request.
                if(itemListener.fragment.commonTipDialog == null){
                    itemListener.fragment.commonTipDialog = CommonTipDialog(itemListener.fragment.requireActivity(),"温馨提示","确定删除该文件夹吗？",true)
                }
                itemListener.fragment.commonTipDialog!!.setConfirmListen(ConfirmListener(this@SaveActionListener))
                itemListener.fragment.commonTipDialog!!.show()
                itemListener.fragment.commonTipDialog!!.setType("确定删除该文件夹吗？")
                itemListener.fragment.commonTipDialog!!.setTitle("温馨提示")
            }
        }
    }
}

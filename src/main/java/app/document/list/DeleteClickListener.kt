package app.document.list

import android.view.View
import android.widget.LinearLayout
import com.cq.scan.smsm.R
import com.google.gson.Gson
import base.callback.Callback
import app.ad.helper.loadInterstitialAd
import app.widget.dialog.MessageDialog
import app.data.bean.FileItem

/**
 * Handles the delete button of FileManageFragment; the confirm dialog opens only after
 * loadInterstitialAd runs its callback.
 */
class DeleteClickListener(private val fragment: FileManageFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        loadInterstitialAd(fragment.requireActivity()) {
            // The dialog is built once and reused, so later clicks only replace its confirm task.
            if (fragment.dialog == null) {
                fragment.dialog = MessageDialog(
                    fragment.requireActivity(), "温馨提示", "确定删除该文件吗？", true
                )
            }
            fragment.dialog!!.setConfirmTask(object : MessageDialog.ConfirmTask {
                override fun processSelectedFiles() {
                    if (fragment.items != null && fragment.items.size > 0) {
                        // Walks backwards so that removing an entry does not shift the indices
                        // still to be visited.
                        for (i in fragment.items.size - 1 downTo 0) {
                            // Only checked files are deleted; checked directories stay in place.
                            if ((fragment.items[i] as FileItem).isChecked && !(fragment.items[i] as FileItem).isDirectory) {
                                // The list is refreshed only when the last entry is itself a
                                // checked file.
                                if (i == fragment.items.size - 1) {
                                    fragment.refreshFileList()
                                }
                                // Mode 0 removes a top-level item; modes 1 and 2 remove a nested
                                // entry and re-serialise the owning item's child JSON with Gson.
                                if (fragment.mode == 0) {
                                    fragment.viewModel.postStatus(
                                        (fragment.parentItems[i] as FileItem),
                                        "complate_deleta_fifle"
                                    )
                                    fragment.parentItems.remove(fragment.parentItems[i])
                                } else if (fragment.mode == 1) {
                                    val jsonString = Gson()
                                    fragment.childDatas.remove(fragment.childDatas[i])
                                    (fragment.parentItems[fragment.selectedIndex] as FileItem).setChildJson(
                                        jsonString.toJson(
                                            fragment.childDatas
                                        )
                                    );
                                    fragment.viewModel.postUpdateStatus(
                                        (fragment.parentItems[fragment.selectedIndex] as FileItem),
                                        "complate_udapte_fifle"
                                    )
                                } else if (fragment.mode == 2) {
                                    val jsonString = Gson()
                                    // The sub-item's JSON is rewritten before childDatas is
                                    // serialised, so the parent's JSON carries the updated
                                    // sub-item.
                                    fragment.childTwoDatas.remove(fragment.childTwoDatas[i])
                                    (fragment.childDatas[fragment.selectedSubIndex] as FileItem).setChildJson(
                                        jsonString.toJson(
                                            fragment.childTwoDatas
                                        )
                                    );
                                    (fragment.parentItems[fragment.selectedIndex] as FileItem).setChildJson(
                                        jsonString.toJson(
                                            fragment.childDatas
                                        )
                                    );
                                    fragment.viewModel.postUpdateStatus(
                                        (fragment.parentItems[fragment.selectedIndex] as FileItem),
                                        "complate_udapte_fifle"
                                    )
                                }
                                // Runs once for each deleted file. The list and toolbars are reset
                                // only for the two status strings posted above, and null or other
                                // values are ignored.
                                fragment.viewModel.status.execute(fragment,object :Callback<String>{
                                    override fun onFileOperationDone(s: String?) {
                                        if(s !=null){
                                            if(s.equals("complate_deleta_fifle") || s.equals("complate_udapte_fifle")){
                                            fragment.adapter.notifyDataSetChanged()
                                            fragment.requireView().findViewById<LinearLayout>(R.id.ly_top).visibility =  View.VISIBLE
                                            fragment.requireView().findViewById<LinearLayout>(R.id.ly_top_file).visibility =  View.GONE
                                                fragment.requireView().findViewById<LinearLayout>(R.id.ly_search).visibility =  View.GONE
                                                fragment.requireView().findViewById<LinearLayout>(R.id.ly_buttom_action).visibility =  View.GONE
                                                fragment.loadingDialog?.dismiss()
                                        }
                                    }
                                    }
                                })
                            }
                        }
                    }
                }
            })
            // Title and message are reapplied on every click, not only when the dialog is first
            // built.
            fragment.dialog!!.show()
            fragment.dialog!!.setMessage("确定删除该文件吗？")
            fragment.dialog!!.setTitle("温馨提示")
        }
    }
}

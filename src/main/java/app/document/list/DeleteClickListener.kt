/*
 * Deletes the checked files in the fragment's list after the user confirms in a dialog, which is
 * shown from the callback passed to loadInterstitialAd. On confirm it walks the current list from
 * the end and removes each selected entry that is not a folder. Removal goes through the
 * fragment's view model in one of two ways: it deletes a top-level record, or it rewrites the
 * child JSON of the owning top-level record. A one-shot observer on the view model's status then
 * refreshes the adapter and resets the toolbars. All state lives on the fragment: the dialog,
 * level, the three data lists and two positions.
 */
package app.document.list

import android.view.View
import android.widget.LinearLayout
import com.cq.scan.smsm.R
import com.google.gson.Gson
import androidx.lifecycle.Observer
import com.common.arch.base.observeOnce
import app.login.session.loadInterstitialAd
import com.lormetec.dialog.CommonTipDialog
import scanner.data.bean.childJson
import scanner.ui.main.document.DocumentListFragment as FileManageFragment

class DeleteClickListener(private val fragment: FileManageFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        loadInterstitialAd(fragment.requireActivity()) {
            // The dialog is built on the first click and reused afterwards, but its confirm
            // listener is set again on every click.
            if (fragment.tipDialog == null) {
                fragment.tipDialog = CommonTipDialog(
                    fragment.requireActivity(), "温馨提示", "确定删除该文件吗？", true
                )
            }
            fragment.tipDialog!!.setConfirmListen(object : CommonTipDialog.OnClickListen {
                override fun onClickConfrim() {
                    if (fragment.getCurrentData().size > 0) {
                        // Walking backwards keeps indices stable while removing. With a four-entry
                        // list where entries 1 and 3 are checked, entry 3 is removed first, so
                        // index 1 still points at the same item. The index i is applied to the
                        // list for the current level, so getCurrentData() must return that same
                        // list.
                        for (i in fragment.getCurrentData().size - 1 downTo 0) {
                            if (fragment.getCurrentData()[i].isSelected && !fragment.getCurrentData()[i].isFolder) {
                                // The loading dialog shows when the last entry is a checked file.
                                if (i == fragment.getCurrentData().size - 1) {
                                    fragment.showLoading()
                                }
                                // Level 0 removes a top-level item; modes 1 and 2 remove a nested
                                // entry and re-serialise the owning item's child JSON with Gson.
                                if (fragment.level == 0) {
                                    // The tag passed here is the status string the observer below
                                    // waits for.
                                    fragment.mViewModel.deleteFile(
                                        fragment.folderDatas[i],
                                        "complate_deleta_fifle"
                                    )
                                    fragment.folderDatas.removeAt(i)
                                } else if (fragment.level == 1) {
                                    val gson = Gson()
                                    fragment.childDatas.removeAt(i)
                                    // The child list is serialised after the removal, so the
                                    // stored JSON drops the entry; foldPosition picks the owning
                                    // top-level item.
                                    fragment.folderDatas[fragment.foldPosition].childJson = (
                                        gson.toJson(
                                            fragment.childDatas
                                        )
                                    );
                                    fragment.mViewModel.updateFile(
                                        fragment.folderDatas[fragment.foldPosition],
                                        "complate_udapte_fifle"
                                    )
                                } else if (fragment.level == 2) {
                                    val gson = Gson()
                                    fragment.childTwoDatas.removeAt(i)
                                    // Both nesting levels are rewritten because only the top-level
                                    // record is handed to updateFile.
                                    fragment.childDatas[fragment.childPosition].childJson = (
                                        gson.toJson(
                                            fragment.childTwoDatas
                                        )
                                    );
                                    fragment.folderDatas[fragment.foldPosition].childJson = (
                                        gson.toJson(
                                            fragment.childDatas
                                        )
                                    );
                                    fragment.mViewModel.updateFile(
                                        fragment.folderDatas[fragment.foldPosition],
                                        "complate_udapte_fifle"
                                    )
                                }
                                // One observer is registered per removed entry, with the fragment
                                // as lifecycle owner.
                                fragment.mViewModel.status.observeOnce(fragment,object :Observer<String?>{
                                    override fun onChanged(s: String?) {
                                        if(s !=null){
                                            // Only the two tags sent above trigger the refresh;
                                            // any other status is ignored.
                                            if(s.equals("complate_deleta_fifle") || s.equals("complate_udapte_fifle")){
                                            fragment.adapter.notifyDataSetChanged()
                                            // Restores the default top bar and hides the bars used
                                            // while files are being selected.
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
            // The title and message are set again after showing, using the same text the dialog
            // was built with.
            fragment.tipDialog!!.show()
            fragment.tipDialog!!.setType("确定删除该文件吗？")
            fragment.tipDialog!!.setTitle("温馨提示")
        }
    }
}

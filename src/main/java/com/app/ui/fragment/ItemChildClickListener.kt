/*
 * Handles taps on child views inside file list rows. One view opens the folder menu dialog for the
 * tapped row and attaches a SaveActionListener that carries this listener, the position and the
 * adapter, so later actions can reach the fragment. Another view toggles the row's selection. It
 * then counts the selected non-folder items and uses that count to decide which label and layout
 * groups are visible.
 */
package com.app.ui.fragment

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.app.ui.activity.FileListFragment
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.cq.scan.smsm.R
import com.lormetec.dialog.MoreFoldDialog

class ItemChildClickListener(
    val fragment: FileListFragment
):OnItemChildClickListener {
    override fun onItemChildClick(
        adapter: BaseQuickAdapter<*, *>,
        view: View,
        position: Int
    ) {
        if(view.id == R.id.cnvx_waphfq_rgtduqm){
            // The dialog is created only once and then reused; its listener and content are set
            // again on every tap so they match the tapped row.
            if(fragment.moreFoldDialog == null){
                fragment.moreFoldDialog = MoreFoldDialog(fragment.requireActivity(),fragment.getDatas().get(position).title,fragment.getDatas().get(position).fileDaoBeans)
            }
            fragment.moreFoldDialog!!.onSelectSaveListener = SaveActionListener(this@ItemChildClickListener,position,adapter)
            fragment.moreFoldDialog!!.showNow(fragment.childFragmentManager,"moreFoldDialog")
            fragment.moreFoldDialog!!.setContent(fragment.getDatas().get(position).title,fragment.getDatas().get(position).fileDaoBeans)
        }
        if(view.id == R.id.emeli){
            fragment.mAdapter.toggleSelect(position)
            // count chosen items that are not folders
            var i = 0
            for(p in 0.until(fragment.getDatas().size)){
                if(fragment.getDatas().get(p).isSelected && fragment.getDatas().get(p).isFolder == false){
                    i++
                }
            }
            // Example: with one selected file the label stays visible, and with two or more it is
            // hidden; selected folders are never counted.
            if(i >=2){
                fragment.view!!.findViewById<TextView>(R.id.lxhah_rdgrynn_uxworh).visibility = View.GONE
            }else{
                fragment.view!!.findViewById<TextView>(R.id.lxhah_rdgrynn_uxworh).visibility = View.VISIBLE
            }
            // With zero selected files only the second layout is shown; with one or more the first
            // and fourth are shown instead, and the third stays hidden in both cases.
            if(i == 0){
                fragment.view!!.findViewById<LinearLayout>(R.id.qafqeg_cdkbyki).visibility = View.GONE
                fragment.view!!.findViewById<LinearLayout>(R.id.qybc_wswu_pwmckxi).visibility = View.VISIBLE
                fragment.view!!.findViewById<LinearLayout>(R.id.rwdnda_zafqk_cedl).visibility = View.GONE
                fragment.view!!.findViewById<LinearLayout>(R.id.ahngm_qqlzue_dtprcl).visibility = View.GONE
            }else{
                fragment.view!!.findViewById<LinearLayout>(R.id.qafqeg_cdkbyki).visibility = View.VISIBLE
                fragment.view!!.findViewById<LinearLayout>(R.id.qybc_wswu_pwmckxi).visibility = View.GONE
                fragment.view!!.findViewById<LinearLayout>(R.id.rwdnda_zafqk_cedl).visibility = View.GONE
                fragment.view!!.findViewById<LinearLayout>(R.id.ahngm_qqlzue_dtprcl).visibility = View.VISIBLE
            }
        }
    }

}

/*
 * Listeners behind FileListFragment's bars and rows, working on its nesting of at most three
 * levels. Only the top-level rows in datas are database records. A folder's contents live as JSON
 * in its fileDaoBeans and open into childDatas at level 1 and childTwoDatas at level 2, with
 * positon and childPositon marking the open rows. Every change below level 0 is therefore saved by
 * re-serializing the nested lists into the top row and updating that row; showTopBar then restores
 * the bars and clears the ticks.
 */
package com.app.ui.activity

import scanner.ui.main.document.SortClickListener
import android.content.Intent
import android.view.View
import android.widget.EditText
import androidx.lifecycle.Observer
import app.login.session.loadInterstitialAd
import app.login.session.showSoftInput
import app.ocr.auth.ShareHelper
import com.app.bean.FileItem
import com.app.ui.fragment.FileItemListTypeToken
import com.app.ui.fragment.StringListTypeToken
import com.app.ui.photo.PhotoDetailActivity2
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.common.arch.base.observeOnce
import com.cq.scan.smsm.R
import com.dddsx.xcdfe.Photo
import com.eyyun.util.ClickUtils
import com.google.gson.Gson
import com.lormetec.dialog.CommonTipDialog
import com.lormetec.dialog.InputDialog
import com.lormetec.dialog.SortDialog
import com.torvefen.wweer.wercm.PhotoPreviewActivity
import java.io.File

// FileListFragment's listeners, comparators and ad callback (it names them in its own package).

/** The normal top bar back, the search, select and action bars hidden, nothing selected. */
private fun FileListFragment.showTopBar() {
    // Only the first of these four views stays visible; clearing the ticks here is what ends any
    // selection.
    requireView().findViewById<View>(R.id.qybc_wswu_pwmckxi).visibility = View.VISIBLE
    requireView().findViewById<View>(R.id.rwdnda_zafqk_cedl).visibility = View.GONE
    requireView().findViewById<View>(R.id.ahngm_qqlzue_dtprcl).visibility = View.GONE
    requireView().findViewById<View>(R.id.qafqeg_cdkbyki).visibility = View.GONE
    mAdapter.selectAll(false)
}

/** Rewrites the open folder's contents JSON (and at level 2 the sub-folder's) into the top row at positon. */
private fun FileListFragment.storeChildren(): FileItem {
    val gson = Gson()
    // The inner list is written first, so the outer JSON built next already holds it. Deleting a
    // page at level 2 thus updates the sub-folder's JSON first, then the top row's.
    if (level == 2) {
        childDatas[childPositon].fileDaoBeans = gson.toJson(childTwoDatas)
    }
    datas[positon].fileDaoBeans = gson.toJson(childDatas)
    // Returns the top-level row, the kind of row every view-model call in this file receives.
    return datas[positon]
}

/** Search: the search bar in place of the top bar, its field emptied. */
class SearchClickListener(private val fragment: FileListFragment) : View.OnClickListener {
    override fun onClick(v: View?) = loadInterstitialAd(fragment.requireActivity()) {
        val search = fragment.requireView().findViewById<EditText>(R.id.zpwckap_wcnop)
        // Emptied each time, so an earlier query never reappears.
        search.setText("")
        fragment.requireView().findViewById<View>(R.id.qybc_wswu_pwmckxi).visibility = View.GONE
        fragment.requireView().findViewById<View>(R.id.rwdnda_zafqk_cedl).visibility = View.VISIBLE
        search.showSoftInput()
    }
}

/** Share: the pages of the selected rows of the current level. */
class ShareClickListener(private val fragment: FileListFragment) : View.OnClickListener {
    override fun onClick(v: View?) = loadInterstitialAd(fragment.requireActivity()) {
        val files = mutableListOf<File>()
        for (item in fragment.getDatas()) {
            // Rows with null or empty images add nothing; each page path becomes one File.
            if (item.isSelected && !item.images.isNullOrEmpty()) {
                Gson().fromJson<List<String>>(item.images, StringListTypeToken().type).mapTo(files) { File(it) }
            }
        }
        ShareHelper.shareFiles(fragment.requireActivity(), files)
        // Must come after the collecting above, because it clears the isSelected flags read there.
        fragment.showTopBar()
    }
}

/** Delete: the selected documents (not folders) of the current level, after the confirm dialog. */
class DeleteFilesClickListener(private val fragment: FileListFragment) : View.OnClickListener {
    override fun onClick(v: View?) = loadInterstitialAd(fragment.requireActivity()) {
        if (fragment.commonTipDialog == null) {
            fragment.commonTipDialog = CommonTipDialog(fragment.requireActivity(), "温馨提示", "确定删除该文件吗？", true)
        }
        // The dialog is built once, but its listener is replaced on every click, so confirming
        // acts on the selection at that moment.
        fragment.commonTipDialog!!.setConfirmListen(object : CommonTipDialog.OnClickListen {
            override fun onClickConfrim() {
                val list = fragment.getDatas()
                // Walks backwards so that removeAt never shifts a row not yet visited. With rows 1
                // and 2 selected, row 2 goes first, then row 1; walking forwards, the second would
                // be skipped.
                for (i in list.size - 1 downTo 0) {
                    // Selected folders are left in place.
                    if (list[i].isSelected && !list[i].isFolder) {
                        // At level 0 each document is its own record, so each is deleted from the
                        // database one by one.
                        if (fragment.level == 0) {
                            fragment.mViewModel.deleteFile(list[i], "complate_deleta_fifle")
                        }
                        list.removeAt(i)
                    }
                }
                // Below level 0 nothing is deleted from the database; the shortened list reaches
                // it through one update of the top row.
                if (fragment.level != 0) {
                    fragment.mViewModel.updateFile(fragment.storeChildren(), "complate_udapte_fifle")
                }
                fragment.showTopBar()
            }
        })
        fragment.commonTipDialog!!.show()
        fragment.commonTipDialog!!.setType("确定删除该文件吗？")
        fragment.commonTipDialog!!.setTitle("温馨提示")
    }
}

/** Rename: the one selected document of the current level. */
class RenameFileClickListener(private val fragment: FileListFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Only the first selected document is renamed; with none selected, nothing happens.
        val position = fragment.getDatas().indexOfFirst { it.isSelected && !it.isFolder }
        if (position >= 0) {
            fragment.reName(position, "renmae_fifle")
        }
    }
}

/** New folder: a top-level row at level 0, an entry of the open folder's contents at level 1. */
class NewFolderClickListener(private val fragment: FileListFragment) : View.OnClickListener {
    override fun onClick(v: View?) = loadInterstitialAd(fragment.requireActivity()) {
        val dialog = InputDialog(fragment.requireActivity(), "新建文件夹", "新建文件夹")
        dialog.setConfirmListen(object : InputDialog.OnClickListen {
            override fun onClickConfrim(content: String) {
                val folder = FileItem()
                folder.isFolder = true
                folder.title = content
                folder.creatTime = System.currentTimeMillis()
                folder.level = fragment.level
                // sortType 0 puts the new folder first; any other value appends it.
                if (fragment.sortType != 0) fragment.getDatas().add(folder) else fragment.getDatas().add(0, folder)
                // A top-level folder becomes a new record; a nested one only changes its top row's
                // JSON.
                if (fragment.level == 0) {
                    fragment.mViewModel.insertFile(folder, "complate_insert_flod")
                } else {
                    fragment.mViewModel.updateFile(fragment.storeChildren(), "complate_update_fold")
                }
                fragment.mAdapter.notifyDataSetChanged()
            }
        })
        dialog.show()
    }
}

/** A row tapped: a folder opens one level down; a record (types 3 to 8) the record preview, any other document its detail. */
class ItemClickListener(private val fragment: FileListFragment) : OnItemClickListener {
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val item = fragment.getDatas()[position]
        // At level 2 a folder tap fails this test, and as a folder it also fails the else-if, so
        // nothing happens: nesting stops at three levels.
        if (item.isFolder && fragment.level < 2) {
            fragment.mAdapter.selectAll(false)
            // A folder with null or empty contents opens as an empty list.
            val children: MutableList<FileItem> =
                if (item.fileDaoBeans.isNullOrEmpty()) mutableListOf() else Gson().fromJson(item.fileDaoBeans, FileItemListTypeToken().type)
            // The slot is chosen by the level as it was before the level++ below.
            if (fragment.level == 0) {
                fragment.positon = position
                fragment.childDatas = children
            } else {
                fragment.childPositon = position
                fragment.childTwoDatas = children
                fragment.requireView().findViewById<View>(R.id.lokrka_ntio).visibility = View.GONE
            }
            fragment.level++
            fragment.requireView().findViewById<View>(R.id.pywygf_xntzy).visibility = View.VISIBLE
            fragment.mAdapter.setNewInstance(fragment.getDatas())
        } else if (!item.isFolder && !item.images.isNullOrEmpty()) {
            // Reached only for documents with page paths; other documents do nothing when tapped.
            val paths: MutableList<String> = Gson().fromJson(item.images, StringListTypeToken().type)
            val photo = Photo(paths, fragment.getType(item.type), item.title, item.cardType, fragment.level, item.creatTime)
            if (item.type in 3..8) {
                fragment.startActivity(Intent(fragment.requireActivity(), PhotoPreviewActivity::class.java).putExtra("photos", photo))
            } else {
                // Nested documents have no record of their own, so the id sent is that of the top
                // row holding them. A tap inside the folder at top position 1 sends datas[1].id.
                val id = fragment.datas[if (fragment.level == 0) position else fragment.positon].id
                fragment.startActivity(
                    Intent(fragment.requireActivity(), PhotoDetailActivity2::class.java).putExtra("id", id).putExtra("photos", photo)
                )
            }
        }
    }
}

/** Sort: the sort dialog; each option sets the list's sortType. */
class DoubleClickEvent(private val fragment: FileListFragment) : ClickUtils.OnEvent {

    override fun onEventClick() {
        val dialog = SortDialog(fragment.requireActivity())
        dialog.setOnSelectSaveListener(object : SortDialog.OnSelectSaveListener {
            override fun save(sortType: Int) {
                // getValue throws if the dialog's choice is not a key of options; the mapped value
                // becomes sortType before sortData reorders the list.
                fragment.sortType = SortClickListener.options.getValue(sortType)
                fragment.sortData()
            }
        })
        dialog.showDialog(fragment.childFragmentManager)
    }
}

/** The rename dialog's confirm: the row at [position] of the current level renamed and its top row stored. */
class RenameListener(private val fragment: FileListFragment, private val tag: String, private val position: Int) :
    InputDialog.OnClickListen {
    override fun onClickConfrim(content: String) {
        // A folder renamed from its more dialog closes that dialog; any other rename leaves select
        // mode.
        if (tag == "renmae_fold") fragment.moreFoldDialog?.dismiss() else fragment.showTopBar()
        fragment.showProgressDialog()
        val item = fragment.getDatas()[position]
        item.title = content
        // From now on the updateTime getter returns this value instead of creatTime.
        item.updateTime = System.currentTimeMillis()
        fragment.mViewModel.updateFile(if (fragment.level == 0) item else fragment.storeChildren(), tag)
        // The progress dialog closes and the row redraws only when status reports this same tag.
        fragment.mViewModel.status.observeOnce(fragment, Observer {
            if (it == tag) {
                fragment.progressDialog?.dismiss()
                fragment.mAdapter.notifyItemChanged(position)
            }
        })
    }
}

/** The interstitial shown on a pull to refresh; the refresh goes on without it. */
object RefreshAdCallback : () -> Unit {
    /**
     * The body is empty, so invoking it has no effect.
     */
    override fun invoke() {}
}

// By update time; by title and by creation time are the documents list's comparators.
class UpdateTimeComparator : Comparator<FileItem> by compareBy({ it.updateTime })

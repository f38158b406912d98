/*
 * Searches stored document records by name and lets the user open, share, delete or rename the
 * matches. The flow starts with presenter.queryFileList(), which fills presenter.fileList.
 * search() observes that list once and keeps it whole in documentList. It then walks each record
 * and up to two levels of children, which are stored as JSON text in childDatasJson, and collects
 * the hits in searchResultList for the adapter. Delete and rename find an item's owning top-level
 * record in documentList by fileId, rewrite its JSON, and pass that record to the presenter. They
 * then wait once on presenter.status for a tag string before setting the "isrefresh" flag in
 * DataStore. While any file is selected, the selection state on FileBean.isSelected drives the
 * ly_top_file and ly_buttom_action bars.
 */
package com.torvefen.wweer.wercm

import android.annotation.SuppressLint
import android.content.Intent
import com.app.ui.photo.PhotoDetailActivity2
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import androidx.core.view.isVisible
import androidx.lifecycle.Observer
import scanner.adapter.list.DocumentListAdapter
import app.bean.common.FileBean
import app.bean.common.childDatasJson
import app.bean.common.dateText
import app.bean.common.fileId
import app.bean.common.imagesJson
import app.bean.common.index
import app.bean.common.modifiedTime
import scanner.data.bean.name
import com.common.arch.base.observeOnce
import app.export.dialog.InputDialog
import com.lormetec.dialog.ImageProgressDialog
import com.lormetec.dialog.CommonTipDialog
import app.ocr.auth.ShareHelper
import app.util.network.AppConfig
import app.util.network.DataStore
import com.eyyun.util.ToastUtils as ToastUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.cq.scan.smsm.R
import com.dddsx.xcdfe.Photo
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.torvefen.wweer.kkkkj.BaseActivity
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.app.viewmodel.FileViewModel
import kotlinx.android.synthetic.main.duod_activity_search_layout.*
import org.koin.androidx.viewmodel.ext.android.getViewModel
import java.io.File

/**
 * The screen takes a FileViewModel as its presenter and also acts as its own pull-to-refresh
 * listener, so a pull reruns search() with the stored keyword.
 */
class DocumentSearchActivity : BaseActivity<FileViewModel>(),OnRefreshListener{
    /**
     * One adapter instance is built on first use and serves the list view, the selection handlers
     * and the click handlers. The click handlers read searchResultList at the adapter position, so
     * the list and the adapter must stay in the same order.
     */
    private val adapter by lazy {
        DocumentListAdapter(this)
    }

    /**
     * Each dialog is created the first time it is needed and then reused, so later calls only swap
     * listeners or texts on the same instance.
     */
    private var loadingDialog: ImageProgressDialog? = null
    private var deleteConfirmDialog: CommonTipDialog? = null
    private var renameDialog: InputDialog? = null
    /**
     * documentList holds every top-level record from the last delivery. Nested items exist only
     * inside a parent's childDatasJson text, so delete, rename and open all search here for the
     * parent. searchResultList is the flat list of matches. At top level it holds the same objects
     * found in documentList, but nested matches are freshly decoded copies.
     */
    var documentList = mutableListOf<FileBean>()
    var searchResultList = mutableListOf<FileBean>()

    /**
     * Gson loses generic element types at runtime, so these TypeTokens tell it the target types.
     * The first decodes imagesJson as a list of path strings, and the second decodes
     * childDatasJson as a list of FileBean.
     */
    private fun fileListType() = object : TypeToken<MutableList<String>>() {}.type

    private fun fileBeanListType() = object : TypeToken<MutableList<FileBean>>() {}.type

    /**
     * This is the keyword from the launch intent and the default for search(). The editor action
     * passes its own text straight to search() and does not store it here, so onResume and
     * onRefresh repeat the launch keyword.
     */
    private var keyword:String?=null
    override fun getLayoutId(): Int {
        return R.layout.duod_activity_search_layout
    }

    /**
     * Koin supplies the FileViewModel that all queries, updates and deletes go through.
     */
    override fun createPresenter(): FileViewModel {
        return getViewModel<FileViewModel>()
    }

    override fun onLoadMoreFinished() {

    }

    /**
     * The results are rebuilt from the store every time the screen comes back to the foreground.
     */
    override fun onResume() {
        super.onResume()
        search()
    }
    /**
     * A null or empty text returns at once and leaves the current results and adapter untouched.
     * Matching uses case-sensitive String.contains on name: "rep" matches "report" but not
     * "Report".
     */
    fun search(text :String? = keyword)
    {
        if (text != null) {
            if(text.isNotEmpty())
            {
                // Asks the store for its records; the observer below rebuilds from the fresh list,
                // once.
                presenter.queryFileList()
                // The handler runs for one delivery only, so each call to search() rebuilds the
                // results exactly once from the list the presenter emits.
                presenter.fileList.observeOnce(this, object:Observer<MutableList<FileBean>>{
                    override fun onChanged(list: MutableList<FileBean>) {
                        if (list != null) {
                            documentList = list
                            // A fresh list is built on each run, so hits from an earlier keyword
                            // never mix with the new ones.
                            searchResultList = ArrayList()
                            if (list.size > 0)
                            {
                                val gson = Gson()
                                val type = fileBeanListType()
                                for (i in list.indices){
                                    // A record is added only if it is not a folder and its name
                                    // matches. Anything else, whether a folder or a file whose
                                    // name does not match, is searched through its childDatasJson
                                    // instead. Example: top-level folder A holds folder B, which
                                    // holds a file named "report". Searching "rep" skips A and B
                                    // and reaches the file in the third loop.
                                    if (!list[i].isFolder && list[i].name.contains(text))
                                    {
                                        searchResultList.add(list[i])

                                    }else{
                                        // A null or empty childDatasJson is skipped, so Gson is
                                        // never asked to parse an empty string.
                                        if (list[i].childDatasJson != null && list[i].childDatasJson?.isNotEmpty() == true)
                                        {
                                            val childDatas = gson.fromJson<MutableList<FileBean>>(list[i].childDatasJson, type)
                                            for (d in childDatas.indices)
                                            {
                                                if (!childDatas[d].isFolder && childDatas[d].name.contains(text))
                                                {
                                                    searchResultList.add(childDatas[d])
                                                }else{
                                                    if (childDatas[d].childDatasJson != null && childDatas[d].childDatasJson?.isNotEmpty() == true)
                                                    {
                                                        val childTwoDatas = gson.fromJson<MutableList<FileBean>>(childDatas[d].childDatasJson, type)
                                                        for (c in childTwoDatas.indices)
                                                        {
                                                            // At the second level, folders are not excluded: any
                                                            // child whose name matches is added. Nothing deeper
                                                            // than this level is searched.
                                                            if (childTwoDatas[c].name.contains(text))
                                                            {
                                                                searchResultList.add(childTwoDatas[c])
                                                            }
                                                        }

                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                                // The refresh indicator is stopped here only when the store
                                // returned records. setList below still runs for an empty list,
                                // which brings up the empty view.
                                sry_content.finishRefresh()

                            }
                            adapter.setList(searchResultList)
                        }
                    }
                })
            }
        }
    }
    /**
     * The same progress dialog is reused on each call.
     */
    fun showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = ImageProgressDialog(this, 1)
        }
        loadingDialog!!.show(supportFragmentManager)

    }
    @SuppressLint("SuspiciousIndentation")
    override fun initData() {
    }
    /**
     * If the launch intent carries no "keyword" extra, the field stays null and search() does
     * nothing until the user submits text.
     */
    override fun initView(savedInstanceState: Bundle?) {
        val intent = intent
        if (intent != null) {
            keyword = intent.getStringExtra("keyword")
        }

        sry_content.setEnableRefresh(true)
        sry_content.setOnRefreshListener(this)

        AppConfig.setupSearchLayout(this, ly_search)

        iv_back.setOnClickListener{
            finish()
        }
        tv_cancle.setOnClickListener{
            finish()
        }
        // Leaves selection mode: both action bars are hidden and every item is deselected through
        // the adapter.
        tv_cancel.setOnClickListener{
            ly_top_file.isVisible = false
            ly_buttom_action.isVisible =false
            adapter.selectAll(false)
        }
        // After selecting all items, the code counts the selected non-folder items. When more than
        // one is selected, rename is hidden because it acts on a single name. With zero or one,
        // rename keeps its current visibility.
        tv_all_selector.setOnClickListener{
            adapter.selectAll(true)
            var count = 0
            for (i in searchResultList.indices){
                if (searchResultList[i].isSelected && !searchResultList[i].isFolder)
                {
                    count+=1
                }
            }
                if (count>1)
                {
                    tv_rename.isVisible = false
                }
        }
        // Only the keyboard's search action is handled. Returning true consumes it, and every
        // other action returns false so default handling goes on. The text is trimmed first, so "
        // " counts as empty and shows a toast instead of searching.
        et_search_content.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                val keyword = v.text.toString().trim()
                if (keyword.isEmpty()) {
                    ToastUtil.show("搜索内容不能为空")
                } else {
                    search(keyword)
                }
                return@setOnEditorActionListener true
            }
            false
        }

        // For every selected result, each path in its imagesJson becomes a File to share. Items
        // with no images add nothing, and ShareHelper receives whatever was collected. Afterwards
        // the selection is cleared and the bars are hidden.
        tv_share.setOnClickListener{
            val shareFiles = mutableListOf<File>()
            if (searchResultList.size > 0)
                for (i in searchResultList.indices)
                {
                    if (searchResultList[i].isSelected)
                    {
                        if(searchResultList[i].imagesJson != null && searchResultList[i].imagesJson?.isNotEmpty() == true)
                        {
                            val type = fileListType()

                            val iamges = Gson().fromJson<MutableList<String>>(searchResultList[i].imagesJson, type)

                            for (m in iamges.indices)
                            {
                                shareFiles.add(File(iamges[m]))
                            }
                        }
                    }
                }
            ShareHelper.shareFiles(this@DocumentSearchActivity, shareFiles)
            adapter.selectAll(false)
            ly_buttom_action.isVisible = false
            ly_top_file.isVisible = false
        }

        // The confirm dialog is created once, but its listener is set again on every tap, so the
        // handler always reads the current lists. The title and message are set again after
        // show().
        tv_delete.setOnClickListener{
            if (deleteConfirmDialog == null)
            {
                deleteConfirmDialog = CommonTipDialog(
                    this,
                    "温馨提示",
                    "确定删除该文件吗？",
                    true
                )
            }
            deleteConfirmDialog!!.setConfirmListen(object :CommonTipDialog.OnClickListen{
                override fun onClickConfrim() {
                    if (searchResultList.size > 0)
                    {
                        showLoadingDialog()
                        // Set once a deletion waits for its result; else the loading closes below.
                        var waiting = false
                        // The loop walks backwards so that removeAt(i) never shifts an item it has
                        // yet to visit. Example: with items 1 and 3 selected out of 4, removing 3
                        // first leaves index 1 pointing at the same record.
                        for (i in searchResultList.size-1 downTo (0))
                        {
                            if (searchResultList[i].isSelected)
                            {
                                // Only selected items with a non-empty imagesJson are deleted.
                                // Other selected items stay in the list untouched.
                                if (searchResultList[i].imagesJson != null && searchResultList[i].imagesJson?.isNotEmpty() == true)
                                {
                                    if (i == (searchResultList.size-1))
                                    {
                                        showLoadingDialog()
                                    }
                                    // level: 0 = top-level file, 1 = inside a folder, 2 = inside a sub-folder
                                    if (searchResultList[i].level == 0)
                                    {
                                        // A top-level record is deleted outright under the
                                        // "search_deleta_fifle" tag and dropped from the results
                                        // right away.
                                        presenter.deleteFile(searchResultList[i],"search_deleta_fifle")

                                        searchResultList.removeAt(i)
                                    }else if (searchResultList[i].level == 1)
                                    {
                                        // A level-one item is stored in a top-level folder's JSON.
                                        // The code decodes each folder's children and removes the
                                        // entry with the same fileId. It then writes the JSON back
                                        // and updates the folder under the "search_udapte_fifle"
                                        // tag.
                                        val gson = Gson()
                                        val type = fileBeanListType()
                                        var has: Boolean=false

                                        for (d in documentList.indices)
                                        {
                                            if (documentList[d].isFolder)
                                            {
                                                if (documentList[d].childDatasJson != null && documentList[d].childDatasJson?.isNotEmpty() == true)
                                                {
                                                    val childDatas = gson.fromJson<MutableList<FileBean>>(documentList[d].childDatasJson, type)
                                                    if (childDatas.size > 0)
                                                    {
                                                        // The children are scanned from the end. break
                                                        // leaves only this inner loop, and the outer loop
                                                        // goes on to check the remaining folders.
                                                        for (c in childDatas.size-1 downTo (0))
                                                        {

                                                            Log.v("测试","childDatas : ${childDatas.size}  d :$c-----datas:${searchResultList.size}  i$i")
                                                            if (childDatas[c].fileId == searchResultList[i].fileId)
                                                            {
                                                                childDatas.removeAt(c)
                                                                documentList[d].childDatasJson = gson.toJson(childDatas)
                                                                presenter.updateFile(documentList[d],"search_udapte_fifle")

                                                                has = true
                                                                break
                                                            }
                                                        }

                                                    }
                                                }
                                            }
                                        }
                                        // The item leaves the results only if a parent copy was
                                        // found and updated. Otherwise it stays in the list.
                                        if(has)
                                            searchResultList.removeAt(i)

                                    }else if (searchResultList[i].level == 2)
                                    {
                                        // A level-two item sits inside a sub-folder's JSON, which
                                        // is itself inside the top folder's JSON. After removal,
                                        // both strings are re-encoded, inner first, before the
                                        // top-level record is sent to updateFile.
                                        val gson = Gson()
                                        val type = fileBeanListType()
                                        var has: Boolean=false

                                        for (d in documentList.indices)
                                        {
                                            if (documentList[d].isFolder)
                                            {
                                                if (documentList[d].childDatasJson != null && documentList[d].childDatasJson?.isNotEmpty() == true)
                                                {
                                                    val childDatas = gson.fromJson<MutableList<FileBean>>(documentList[d].childDatasJson, type)
                                                    if (childDatas.size > 0)
                                                    {
                                                        for (c in childDatas.indices)
                                                        {
                                                            if(childDatas[c].isFolder)
                                                            {
                                                                if (childDatas[c].childDatasJson != null && childDatas[c].childDatasJson?.isNotEmpty() == true)
                                                                {
                                                                    val childTwoDatas = gson.fromJson<MutableList<FileBean>>(childDatas[c].childDatasJson, type)
                                                                    for (t in childTwoDatas.size-1 downTo (0))
                                                                    {
                                                                        // Items are matched by fileId, not by position,
                                                                        // because the decoded child lists do not line up
                                                                        // with searchResultList indexes.
                                                                        if (childTwoDatas[t].fileId == searchResultList[i].fileId)
                                                                        {
                                                                            childTwoDatas.removeAt(t)
                                                                            childDatas[c].childDatasJson = gson.toJson(childTwoDatas)
                                                                            documentList[d].childDatasJson = gson.toJson(childDatas)
                                                                            presenter.updateFile(documentList[d],"search_udapte_fifle")
                                                                            has = true
                                                                            break
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                        if(has)
                                            searchResultList.removeAt(i)

                                    }
                                        // Each deleted or updated item registers its own one-shot
                                        // handler on presenter.status. A delete or update tag sets
                                        // the "isrefresh" flag and redraws the list. Any non-null
                                        // status hides the bars and closes the progress dialog.
                                        waiting = true
                                        presenter.status.observeOnce(this@DocumentSearchActivity, object:Observer<String?>{
                                            override fun onChanged(s: String?) {
                                                if (s != null) {
                                                    if (s == "search_deleta_fifle" || s == "search_udapte_fifle")
                                                    {
                                                        DataStore.put("isrefresh", true)
                                                        adapter.notifyDataSetChanged()
                                                    }
                                                    ly_top_file.isVisible =false
                                                    ly_buttom_action.isVisible =false

                                                    loadingDialog?.dismiss()
                                                }
                                            }
                                        })

                                }

                            }
                        }
                        if (!waiting) loadingDialog?.dismiss()

                    }

                }

            })

            deleteConfirmDialog!!.show()
            deleteConfirmDialog!!.setTitle("温馨提示")
            deleteConfirmDialog!!.setType("确定删除该文件吗？")

        }

        // Every selected item that has images opens the rename dialog. The "renmae_search_fifle"
        // tag makes onConfirm clear the selection, and it is also the status string awaited after
        // the update.
        tv_rename.setOnClickListener{
           if (searchResultList.size > 0)
               for (i in searchResultList.indices)
               {
                   if (searchResultList[i].isSelected)
                   {
                       if (searchResultList[i].imagesJson != null && searchResultList[i].imagesJson?.isNotEmpty() == true)
                       {
                           showRenameDialog(i,"renmae_search_fifle")
                       }
                   }
               }
        }
        rv_document.adapter = adapter
        // The empty view is inflated without a parent, and the adapter shows it whenever
        // searchResultList is empty.
        val emptyView = LayoutInflater.from(this).inflate(R.layout.duod_layout_empty, null)
        adapter.setEmptyView(emptyView)
        adapter.setOnItemChildClickListener(object: OnItemChildClickListener {
            override fun onItemChildClick(
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                position: Int
            ) {
                // Only taps on the iv_select child change the selection. After a toggle, the
                // handler counts the selected non-folder items. Rename shows for 0 or 1 and hides
                // at 2 or more, and the bars show only when the count is above 0. Example:
                // selecting just two folders gives a count of 0, so the bars stay hidden.
                if (view.id == R.id.iv_select)
                {

                    this@DocumentSearchActivity.adapter.toggleSelect(position)

                    var count = 0
                    for (i in searchResultList.indices){
                        if (searchResultList[i].isSelected && !searchResultList[i].isFolder)
                        {
                            count+=1
                        }
                    }
                    if (count >= 2)
                    {
                        tv_rename.isVisible = false
                    }else{
                        tv_rename.isVisible = true
                    }

                    if (count == 0)
                    {

                        ly_buttom_action.isVisible =false
                        ly_top_file.isVisible =false
                    }else{

                        ly_buttom_action.isVisible =true
                        ly_top_file.isVisible =true
                    }

                }
            }

        })
        adapter.setOnItemClickListener(object :OnItemClickListener{
            override fun onItemClick(
                madapter: BaseQuickAdapter<*, *>,
                view: View,
                position: Int
            ) {
                // Types 3, 4 and 6 open PhotoPreviewActivity with level 0 packed into Photo. Every
                // other type opens PhotoDetailActivity2 with an extra "id". Both paths need a
                // non-empty imagesJson, or nothing opens, though the selection is still cleared at
                // the end.
                if (searchResultList[position].type == 3 || searchResultList[position].type == 4 || searchResultList[position].type == 6)
                {
                    if(searchResultList[position].imagesJson != null && searchResultList[position].imagesJson?.isNotEmpty() == true)
                    {
                        val arrays = mutableListOf<String>()

                        val type = fileListType()

                        val iamges = Gson().fromJson<MutableList<String>>(searchResultList[position].imagesJson, type)

                        for (k in iamges.indices)
                        {
                            arrays.add(iamges[k])
                        }

                        // fileId!! requires a non-null id and throws a NullPointerException
                        // otherwise.
                        val photo = Photo(arrays,getType(searchResultList[position].type),searchResultList[position].name,searchResultList[position].dateText,0,searchResultList[position].fileId!!  )

                        startActivity(
                            Intent(
                                this@DocumentSearchActivity,
                                PhotoPreviewActivity::class.java
                            )
                                .putExtra("photos", photo)
                        )

                    }

                }else{
                    if(searchResultList[position].imagesJson != null && searchResultList[position].imagesJson?.isNotEmpty() == true)
                    {
                        val arrays = mutableListOf<String>()

                        val type = fileListType()

                        val iamges = Gson().fromJson<MutableList<String>>(searchResultList[position].imagesJson, type)

                        for (k in iamges.indices)
                        {
                            arrays.add(iamges[k])
                        }
                        val photo = Photo(arrays,getType(searchResultList[position].type),searchResultList[position].name,searchResultList[position].dateText,searchResultList[position].level,searchResultList[position].fileId!!  )
                        // nindex is the index of the top-level record that owns the item. A
                        // level-0 item uses its own index, while levels 1 and 2 use the index of
                        // the top folder holding it. Example: a file inside a folder whose index
                        // is 5 is sent with "id" 5. If no owner is found, it stays 0.
                        var nindex = 0
                        if (searchResultList[position].level == 0)
                        {
                            nindex = searchResultList[position].index
                        }else if (searchResultList[position].level == 1)
                        {
                            val gson = Gson()
                            val type = fileBeanListType()
                            for (i in documentList.indices){
                                if (documentList[i].isFolder)
                                {
                                    if (documentList[i].childDatasJson != null && documentList[i].childDatasJson?.isNotEmpty() == true)
                                    {
                                        val childDatas = gson.fromJson<List<FileBean>>(documentList[i].childDatasJson, type)
                                        if (childDatas.size > 0)
                                        {
                                            // break only ends the scan of this folder's children,
                                            // so the outer loop keeps going. If the same fileId
                                            // appears under several folders, the last one wins.
                                            for (c in childDatas.size-1 downTo (0))
                                            {

                                                if (childDatas[c].fileId == searchResultList[position].fileId)
                                                {

                                                    nindex = documentList[i].index
                                                    break

                                                }
                                            }

                                        }
                                    }
                                }
                            }
                        }else if (searchResultList[position].level == 2)
                        {
                            val gson = Gson()
                            val type = fileBeanListType()

                            for (i in documentList.indices)
                            {
                                if (documentList[i].isFolder)
                                {
                                    if (documentList[i].childDatasJson != null && documentList[i].childDatasJson?.isNotEmpty() == true)
                                    {
                                        val childDatas = gson.fromJson<MutableList<FileBean>>(documentList[i].childDatasJson, type)
                                        if (childDatas.size > 0)
                                        {
                                            for (d in childDatas.indices)
                                            {
                                                if(childDatas[d].isFolder)
                                                {
                                                    if (childDatas[d].childDatasJson != null && childDatas[d].childDatasJson?.isNotEmpty() == true)
                                                    {
                                                        val childTwoDatas = gson.fromJson<MutableList<FileBean>>(childDatas[d].childDatasJson, type)
                                                        for (t in childTwoDatas.size-1 downTo (0))
                                                        {
                                                            if (childTwoDatas[t].fileId == searchResultList[position].fileId)
                                                            {
                                                                nindex = documentList[i].index

                                                                break
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }

                        }
                        startActivity(
                            Intent(
                                this@DocumentSearchActivity,
                                PhotoDetailActivity2::class.java
                            )
                                .putExtra("id", nindex)
                                .putExtra("photos", photo)
                        )

                    }

                }
                // Opening an item always leaves selection mode, whichever branch ran.
                adapter.selectAll(false)
                ly_buttom_action.isVisible = false
                ly_top_file.isVisible = false
            }

        })

    }
    /**
     * Turns a type code into the label string stored in Photo. Codes not listed here, such as 0, 9
     * or 10, fall through to the default label.
     */
    private fun getType(type: Int): String {
        return when(type)
        {
            1 -> "电子证件"
            2 -> "文字提取"
            3 -> "红酒识别"
            4 -> "营业执照核验"
            5 -> "格式转换"
            6 -> "拍照翻译"
            7 -> "车辆识别"
            8 -> "印章识别"
            11 -> "试卷分析"
            else -> "文档扫描"
        }
    }
    /**
     * The dialog is built once with the first item's name. updateViews after show() then puts in
     * the title and the name of the item at this position. content is a tag, not the text: it
     * decides whether the selection is cleared, and it is passed to updateFile as the status to
     * wait for.
     */
    fun showRenameDialog(position: Int,content:String) {
        if (renameDialog == null) {
            renameDialog = InputDialog(this,
                "重命名",
                content = searchResultList[position].name
            )
        }
        renameDialog!!.setListener(object :InputDialog.OnConfirmListener{

            override fun onConfirm(text: String) {

                if (content == "renmae_search_fifle")
                {
                    ly_top_file.isVisible =false
                    ly_buttom_action.isVisible =false
                    adapter.selectAll(false)
                }
                // file is the top-level record to save. At level 0 it is the result record itself,
                // which is also the same object held in documentList. At levels 1 and 2 it is the
                // top folder whose JSON was rewritten. If no owner is found, it stays null and
                // nothing is saved.
                var file:FileBean?=null
                if (searchResultList[position].level == 0)
                {
                    searchResultList[position].name = text
                    searchResultList[position].modifiedTime = System.currentTimeMillis()
                    file = searchResultList[position]
                }else if (searchResultList[position].level == 1)
                {
                    // At levels 1 and 2 the renamed child is a freshly decoded copy. The result
                    // row therefore keeps its old name until search() rebuilds the list after the
                    // status arrives.
                    val gson = Gson()
                    val type = fileBeanListType()
                    for (i in documentList.indices){
                        if (documentList[i].isFolder)
                        {
                            if (documentList[i].childDatasJson != null && documentList[i].childDatasJson?.isNotEmpty() == true)
                            {
                                val childDatas = gson.fromJson<MutableList<FileBean>>(documentList[i].childDatasJson, type)
                                if (childDatas.size > 0)
                                {
                                    for (d in childDatas.size-1 downTo (0))
                                    {
                                        if (childDatas[d].fileId == searchResultList[position].fileId)
                                        {
                                            childDatas[d].name = text
                                            childDatas[d].modifiedTime = System.currentTimeMillis()
                                            documentList[i].childDatasJson = gson.toJson(childDatas)

                                            file = documentList[i]
                                            break
                                        }
                                    }

                                }
                            }
                        }
                    }

                }else if(searchResultList[position].level == 2)
                {
                    val gson = Gson()
                    val type = fileBeanListType()
                    for (i in documentList.indices){
                        if (documentList[i].isFolder)
                        {
                            if (documentList[i].childDatasJson != null && documentList[i].childDatasJson?.isNotEmpty() == true)
                            {
                                val childDatas = gson.fromJson<MutableList<FileBean>>(documentList[i].childDatasJson, type)
                                if (childDatas.size > 0)
                                {
                                    for (f in childDatas.indices)
                                    {
                                        if(childDatas[f].isFolder)
                                        {
                                            if (childDatas[f].childDatasJson != null && childDatas[f].childDatasJson?.isNotEmpty() == true)
                                            {
                                                val childTwoDatas = gson.fromJson<MutableList<FileBean>>(childDatas[f].childDatasJson, type)
                                                for (t in childTwoDatas.size-1 downTo (0))
                                                {
                                                    // As in delete, the inner JSON is re-encoded into
                                                    // the sub-folder first, and then the top folder's
                                                    // JSON is encoded from that updated child list.
                                                    if (childTwoDatas[t].fileId == searchResultList[position].fileId)
                                                    {
                                                        childTwoDatas[t].name = text
                                                        childTwoDatas[t].modifiedTime = System.currentTimeMillis()
                                                        childDatas[f].childDatasJson = gson.toJson(childTwoDatas)
                                                        documentList[i].childDatasJson = gson.toJson(childDatas)
                                                        file = documentList[i]
                                                        break
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                if (file != null)
                {
                    // The update is sent first, and then status is watched once. Only the rename
                    // tag sets the refresh flag, reruns search() to reload the new names, and
                    // redraws the row.
                    presenter.updateFile(file,content)
                    presenter.status.observeOnce(this@DocumentSearchActivity, object: Observer<String?> {
                        override fun onChanged(s: String?) {

                            if (s != null) {
                                if (s == "renmae_search_fifle")
                                {
                                    DataStore.put("isrefresh", true)
                                    search()
                                    adapter.notifyItemChanged(position)
                                }
                            }

                        }

                    })
                }

            }

        })
        renameDialog!!.show()
        renameDialog!!.updateViews("重命名", content = searchResultList[position].name)
    }

    /**
     * search() delivers its results later through LiveData, so the indicator is stopped here
     * straight away, and search() may stop it again. The action bars are hidden because the list
     * is about to be rebuilt.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        search()
        sry_content.finishRefresh()
        ly_buttom_action.isVisible =false
        ly_top_file.isVisible =false

    }
}

/*
 * Shows a folder tree of FolderItem records up to three levels deep and lets the user browse,
 * sort, select, rename and delete its entries. The top level comes from the view model's fileList
 * after queryFileList. Nested levels live in childDatas and childTwoDatas, and a change to a
 * nested item is saved by serializing each child list with Gson into its parent's childJson and
 * then storing the enclosing top-level folder through updateFile. getCurrentData picks the list
 * for the current level, and the rename and delete paths watch status for the tag string they
 * passed in. The four header bars switch between browse, selection and search modes.
 */
package scanner.ui.main.document

import android.annotation.SuppressLint
import android.content.Intent
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.IdRes
import androidx.lifecycle.Observer
import com.common.arch.base.observeOnce
import androidx.recyclerview.widget.RecyclerView
import com.cq.scan.smsm.R
import com.google.gson.Gson
import com.app.viewmodel.FileViewModel as FoldViewModel
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.torvefen.wweer.wercm.DocumentSearchActivity as SearchActivity
import org.koin.androidx.viewmodel.ext.android.getViewModel
import java.util.ArrayList
import scanner.adapter.list.DocumentListAdapter
import app.util.network.AppConfig
import app.util.network.ClickHelper as ClickUtil
import com.eyyun.util.ToastUtils
import scanner.data.bean.FolderItem
import scanner.data.bean.childJson
import scanner.data.bean.createDate
import scanner.data.bean.isFold
import scanner.data.bean.name
import app.export.dialog.InputDialog as AddFoldDialog
import app.export.dialog.InputDialog
import com.lormetec.dialog.ImageProgressDialog as LoadingDialog
import com.lormetec.dialog.CommonTipDialog
import com.lormetec.dialog.MoreFoldDialog
import com.chad.library.adapter.base.BaseQuickAdapter as QuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener as ItemChildClickListener
import com.scwang.smartrefresh.layout.api.RefreshLayout as PullRefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener as RefreshListener
import app.document.list.SearchClickListener
import app.document.list.ImageSelectClickListener as ShareClickListener
import app.document.list.DeleteClickListener
import app.document.list.ui.NewFolderClickListener as AddFoldClickListener
import ui.fragment.BaseVmFragment

/**
 * Fragment that lists documents and folders.
 */
class DocumentListFragment : BaseVmFragment<FoldViewModel>(),
    RefreshListener {

    /** Index of the opened sub-folder inside [childDatas]. */
    var childPosition = 0
    /**
     * Maps view ids to views found under the fragment's root; findViewById fills it lazily and
     * clearCache empties it.
     */
    override var viewCache: HashMap<Int, View?>? = null
    /**
     * Created on first use by showLoading and reused, then dismissed by the status observers after
     * a save or delete.
     */
    var loadingDialog: LoadingDialog? = null
    var moreFoldDialog: MoreFoldDialog? = null

    /** Index of the opened folder inside [folderDatas]. */
    var foldPosition = 0

    /** Folder depth currently shown: 0 is the top level, 1 and 2 are nested. */
    var level = 0
    var addFoldDialog: AddFoldDialog? = null
    /**
     * Chooses the ordering applied by sortList; pull-to-refresh resets it to 0.
     */
    var sortType = 0
    var renameDialog: InputDialog? = null
    var isRefresh = false
    var tipDialog: CommonTipDialog? = null

    /**
     * Lazy because requireActivity only works once the fragment is attached.
     */
    val adapter: DocumentListAdapter by lazy { DocumentListAdapter(requireActivity()) }

    /**
     * Alias for whichever level list getCurrentData last picked, not a copy, so sorting or editing
     * through it changes that list.
     */
    var datas: MutableList<FolderItem> = ArrayList()
    var folderDatas: MutableList<FolderItem> = ArrayList()
    /**
     * Children of folderDatas[foldPosition] while level is 1 or 2.
     */
    var childDatas: MutableList<FolderItem> = ArrayList()
    /**
     * Children of childDatas[childPosition] while level is 2.
     */
    var childTwoDatas: MutableList<FolderItem> = ArrayList()
    var isFirst = true

    /**
     * Every return to the fragment resets navigation to the top level and reloads.
     */
    override fun onResume() {
        super.onResume()
        initData()
    }

    override fun createViewModel(): FoldViewModel =
        getViewModel()

    /**
     * Replaces all lists with empty ones and resets level and positions, shows only the browse bar
     * and the add-folder button, then asks for the list; the adapter keeps its old rows until
     * fileList emits.
     */
    fun initData() {
        isRefresh = true
        childDatas = ArrayList()
        childTwoDatas = ArrayList()
        level = 0
        foldPosition = 0
        childPosition = 0
        datas = ArrayList()
        folderDatas = ArrayList()
        findViewById<LinearLayout>(R.id.ly_top)!!.visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.ly_search)!!.visibility = View.GONE
        findViewById<LinearLayout>(R.id.ly_top_file)!!.visibility = View.GONE
        findViewById<LinearLayout>(R.id.ly_buttom_action)!!.visibility = View.GONE
        findViewById<TextView>(R.id.tv_back_level)!!.visibility = View.GONE
        findViewById<ImageView>(R.id.iv_add_fold)!!.visibility = View.VISIBLE
        loadData()
    }

    /**
     * Each non-null emission ends the refresh animation and becomes the top level ordered newest
     * update first: ascending sort then reverse, so updateTimes 5, 9, 7 end as 9, 7, 5. Selection
     * is cleared on the new rows.
     */
    override fun createObserver() {
        mViewModel.fileList.observe(this, Observer<MutableList<FolderItem>> { list ->
            if (list != null) {
                findViewById<SmartRefreshLayout>(R.id.sry_content)!!.finishRefresh()
                folderDatas = list
                folderDatas.sortBy { it.updateTime }
                folderDatas.reverse()
                datas = folderDatas
                adapter.setList(datas)
                adapter.selectAll(false)
            }
        })
    }

    /**
     * Sorts the current level's list in place: 0 updateTime descending, 1 ascending, 2 name
     * descending, 3 ascending, 4 createDate ascending, 5 descending. Any other value keeps the
     * order but still redraws. Because descending orders reverse a stable sort, items with equal
     * keys also end up in reverse order.
     */
    fun sortList() {
        when (sortType) {
            0 -> {
                getCurrentData().sortBy { it.updateTime }
                getCurrentData().reverse()
            }
            1 -> getCurrentData().sortBy { it.updateTime }
            2 -> {
                getCurrentData().sortBy { it.name }
                getCurrentData().reverse()
            }
            3 -> getCurrentData().sortBy { it.name }
            4 -> getCurrentData().sortBy { it.createDate }
            5 -> {
                getCurrentData().sortBy { it.createDate }
                getCurrentData().reverse()
            }
        }
        adapter.notifyDataSetChanged()
    }

    fun showRenameDialog(position: Int, type: String) {
        // The dialog is built once; later calls reuse it, and updateViews below refreshes its text
        // for the new row.
        if (renameDialog == null) {
            val activity = requireActivity()
            val name = getCurrentData()[position].name
            renameDialog = InputDialog(activity, "重命名", content = name)
        }
        val dialog = renameDialog!!
        // The listener is replaced on every call so the closure sees this call's position and
        // type.
        dialog.setListener(object : InputDialog.OnConfirmListener {
            override fun onConfirm(content: String) {
                var index = foldPosition
                // "renmae_fold" comes from a folder row's menu, so that menu is closed;
                // "renmae_fifle" comes from the selection bar, which is closed and its selection
                // cleared.
                if (type == "renmae_fold") {
                    moreFoldDialog?.dismiss()
                    showLoading()
                } else if (type == "renmae_fifle") {
                    // index still equals foldPosition here, so the loading dialog is only shown
                    // for a file rename when foldPosition is 0.
                    if (index == 0) {
                        showLoading()
                    }
                    findViewById<LinearLayout>(R.id.ly_top)!!.visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.ly_top_file)!!.visibility = View.GONE
                    findViewById<LinearLayout>(R.id.ly_search)!!.visibility = View.GONE
                    findViewById<LinearLayout>(R.id.ly_buttom_action)!!.visibility = View.GONE
                    adapter.selectAll(false)
                }
                // index ends as position at level 0, where the renamed item is itself a top-level
                // record, and stays foldPosition otherwise, so updateFile always receives a
                // top-level folder.
                if (level == 0) {
                    index = position
                    getCurrentData()[position].name = content
                    getCurrentData()[position].updateTime = System.currentTimeMillis()
                } else if (level == 1) {
                    getCurrentData()[position].name = content
                    getCurrentData()[position].updateTime = System.currentTimeMillis()
                    folderDatas[foldPosition].childJson = Gson().toJson(childDatas)
                } else if (level == 2) {
                    getCurrentData()[position].name = content
                    getCurrentData()[position].updateTime = System.currentTimeMillis()
                    childDatas[childPosition].childJson = Gson().toJson(childTwoDatas)
                    folderDatas[foldPosition].childJson = Gson().toJson(childDatas)
                }
                mViewModel.updateFile(folderDatas[index], type)
                // Registered after the update call; when status reports a rename tag the loading
                // dialog is closed and only the edited row is redrawn.
                mViewModel.status.observeOnce(this@DocumentListFragment, Observer { state ->
                    if (state != null && (state == "renmae_fifle" || state == "renmae_fold")) {
                        loadingDialog?.dismiss()
                        // Called only to point datas back at the current level's list; the return
                        // value is not used.
                        getCurrentData()
                        adapter.notifyItemChanged(position)
                    }
                })
            }
        })
        renameDialog!!.show()
        renameDialog!!.updateViews("重命名", content = getCurrentData()[position].name)
    }

    /**
     * The result does not come back here but through the fileList observer in createObserver; an
     * exception thrown while starting the query is caught and dropped.
     */
    fun loadData() {
        try {
            mViewModel.queryFileList()
        } catch (e: Exception) {
        }
    }

    /** Points [datas] at the list of the current [level] and returns it. */
    fun getCurrentData(): MutableList<FolderItem> {
        // A level outside 0 to 2 leaves datas untouched, so the list it last pointed at is
        // returned.
        when (level) {
            0 -> datas = folderDatas
            1 -> datas = childDatas
            2 -> datas = childTwoDatas
        }
        return datas
    }

    /**
     * Only level 0 reloads, and that reload ends the animation through the fileList observer; at
     * deeper levels nothing is reloaded, so the animation is ended directly. Either way the browse
     * bar is restored and sortType returns to 0.
     */
    override fun onRefresh(refreshLayout: PullRefreshLayout) {
        isRefresh = true
        sortType = 0
        if (level == 0)
            loadData()
        else
            findViewById<SmartRefreshLayout>(R.id.sry_content)!!.finishRefresh()
        findViewById<LinearLayout>(R.id.ly_buttom_action)!!.visibility = View.GONE
        findViewById<LinearLayout>(R.id.ly_top)!!.visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.ly_top_file)!!.visibility = View.GONE
        findViewById<LinearLayout>(R.id.ly_search)!!.visibility = View.GONE
    }

    override fun lazyLoadData() {
        loadData()
    }

    @SuppressLint("MissingInflatedId")
    override fun initView() {
        findViewById<SmartRefreshLayout>(R.id.sry_content)!!.setEnableRefresh(true)
        findViewById<SmartRefreshLayout>(R.id.sry_content)!!.setOnRefreshListener(this)
        // All three top bars get the status-bar adjustment because any of them can be the visible
        // header.
        AppConfig.adaptStatusBar(requireActivity(), findViewById<LinearLayout>(R.id.ly_top)!!)
        AppConfig.adaptStatusBar(requireActivity(), findViewById<LinearLayout>(R.id.ly_top_file)!!)
        AppConfig.adaptStatusBar(requireActivity(), findViewById<LinearLayout>(R.id.ly_search)!!)
        // Leaves selection mode: browse bar back, selection bars hidden, every row deselected.
        findViewById<TextView>(R.id.tv_cancel)!!.setOnClickListener {
            findViewById<LinearLayout>(R.id.ly_top)!!.visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ly_top_file)!!.visibility = View.GONE
            findViewById<LinearLayout>(R.id.ly_buttom_action)!!.visibility = View.GONE
            adapter.selectAll(false)
        }
        // After selecting every row, counts selected items that are not folders; with more than
        // one such item the rename button is hidden.
        findViewById<TextView>(R.id.tv_all_selector)!!.setOnClickListener {
            adapter.selectAll(true)
            val size = getCurrentData().size
            var count = 0
            for (i in 0 until size) {
                if (getCurrentData()[i].isSelected && !getCurrentData()[i].isFold) {
                    count++
                }
            }
            if (count > 1) {
                findViewById<TextView>(R.id.tv_rename)!!.visibility = View.GONE
            }
        }
        // Goes up one level, 2 to 1 or 1 to 0, hiding the back button at 0 and resetting the
        // header to browse mode. The list for the new level is then sorted with the current
        // sortType and handed to the adapter, so leaving level 2 shows childDatas again.
        findViewById<TextView>(R.id.tv_back_level)!!.setOnClickListener {
            if (level == 2) {
                level = 1
                findViewById<ImageView>(R.id.iv_add_fold)!!.visibility = View.VISIBLE
            } else if (level == 1) {
                level = 0
                findViewById<ImageView>(R.id.iv_add_fold)!!.visibility = View.VISIBLE
            }
            if (level == 0) {
                findViewById<TextView>(R.id.tv_back_level)!!.visibility = View.GONE
            }
            if (findViewById<LinearLayout>(R.id.ly_buttom_action)!!.visibility == View.VISIBLE) {
                findViewById<LinearLayout>(R.id.ly_buttom_action)!!.visibility = View.GONE
            }
            if (findViewById<LinearLayout>(R.id.ly_top_file)!!.visibility == View.VISIBLE) {
                findViewById<LinearLayout>(R.id.ly_top_file)!!.visibility = View.GONE
            }
            if (findViewById<LinearLayout>(R.id.ly_search)!!.visibility == View.VISIBLE) {
                findViewById<LinearLayout>(R.id.ly_search)!!.visibility = View.GONE
            }
            if (findViewById<LinearLayout>(R.id.ly_top)!!.visibility == View.GONE) {
                findViewById<LinearLayout>(R.id.ly_top)!!.visibility = View.VISIBLE
            }
            sortList()
            adapter.setList(getCurrentData())
        }
        findViewById<ImageView>(R.id.iv_search)!!.setOnClickListener(SearchClickListener(this))
        // Closes the search bar and redraws the current level's list.
        findViewById<TextView>(R.id.tv_cancle)!!.setOnClickListener {
            findViewById<LinearLayout>(R.id.ly_top)!!.visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ly_search)!!.visibility = View.GONE
            findViewById<LinearLayout>(R.id.ly_top_file)!!.visibility = View.GONE
            getCurrentData()
            adapter.notifyDataSetChanged()
        }
        findViewById<EditText>(R.id.et_search_content)!!
            .setOnEditorActionListener(object : TextView.OnEditorActionListener {
                override fun onEditorAction(view: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                    // Only the IME search action is consumed (true); other actions return false so
                    // the default handling runs.
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        val keyword = view!!.text.toString().trim()
                        // A non-empty trimmed keyword opens the search screen with request code
                        // 300 and the extra "keyword", and the list is then reset to the top
                        // level; a blank keyword only shows a toast.
                        if (keyword.isNotEmpty()) {
                            val intent = Intent(requireActivity(), SearchActivity::class.java)
                            startActivityForResult(
                                intent.putExtra("keyword", view.text.toString().trim()), 300
                            )
                            initData()
                        } else {
                            ToastUtils.show("搜索内容不能为空")
                        }
                        return true
                    }
                    return false
                }
            })
        findViewById<TextView>(R.id.tv_share)!!.setOnClickListener(ShareClickListener(this))
        findViewById<TextView>(R.id.tv_delete)!!.setOnClickListener(DeleteClickListener(this))
        findViewById<TextView>(R.id.tv_rename)!!.setOnClickListener(RenameClickListener(this))
        val recyclerView = findViewById<RecyclerView>(R.id.rv_document)!!
        recyclerView.adapter = adapter
        // Inflated with no parent and set as the adapter's empty view, which appears when the
        // current list has no rows.
        val emptyView = LayoutInflater.from(requireActivity()).inflate(R.layout.duod_layout_empty, null)
        adapter.setEmptyView(emptyView)
        adapter.setOnItemChildClickListener(object : ItemChildClickListener {
            override fun onItemChildClick(quickAdapter: QuickAdapter<*, *>, view: View, position: Int) {
                // "more" button of a folder row
                if (view.id == 2131231035) {
                    // Built once with the first row's name; setContent after showNow updates the
                    // name for later rows.
                    if (moreFoldDialog == null) {
                        val activity = requireActivity()
                        val name = getCurrentData()[position].name
                        moreFoldDialog = MoreFoldDialog(activity, name)
                    }
                    val dialog = moreFoldDialog!!
                    dialog.setOnSelectSaveListener(object : MoreFoldDialog.OnSelectSaveListener {
                        override fun save(action: Int) {
                            // Action 0 opens the rename dialog, 2 asks for delete confirmation,
                            // and any other value does nothing here.
                            if (action != 0) {
                                if (action == 2) {
                                    if (tipDialog == null) {
                                        val activity = requireActivity()
                                        tipDialog = CommonTipDialog(activity, "温馨提示", "确定删除该文件夹吗？", true)
                                    }
                                    val tip = tipDialog!!
                                    tip.setConfirmListen(object : CommonTipDialog.OnClickListen {
                                        // At level 0 the top-level record is deleted through
                                        // deleteFile and its row is removed from folderDatas only
                                        // once status confirms. At level 1 the child is removed
                                        // first, because the parent's childJson must be rebuilt
                                        // without it before the parent is saved.
                                        override fun onClickConfrim() {
                                            moreFoldDialog?.dismiss()
                                            showLoading()
                                            if (level == 0) {
                                                mViewModel.deleteFile(folderDatas[position], "complate_delete_fold")
                                            } else if (level == 1) {
                                                childDatas.removeAt(position)
                                                folderDatas[foldPosition].childJson = Gson().toJson(childDatas)
                                                mViewModel.updateFile(folderDatas[foldPosition], "complate_udapte_fold")
                                            }
                                            // Matches either tag, since the delete and update
                                            // paths report differently; quickAdapter is the
                                            // adapter that raised the click.
                                            mViewModel.status.observeOnce(this@DocumentListFragment, Observer { state ->
                                                if (state != null && (state == "complate_delete_fold"
                                                            || state == "complate_udapte_fold")) {
                                                    if (loadingDialog != null) {
                                                        loadingDialog?.dismiss()
                                                    }
                                                    if (level == 0) {
                                                        folderDatas.removeAt(position)
                                                    }
                                                    quickAdapter.notifyDataSetChanged()
                                                }
                                            })
                                        }
                                    })
                                    tipDialog!!.show()
                                    tipDialog!!.setType("确定删除该文件夹吗？")
                                    tipDialog!!.setTitle("温馨提示")
                                }
                            } else {
                                showRenameDialog(position, "renmae_fold")
                            }
                        }
                    })
                    // showNow commits the dialog at once, so it is attached before setContent
                    // runs.
                    moreFoldDialog!!.showNow(childFragmentManager, "moreFoldDialog")
                    moreFoldDialog!!.setContent(getCurrentData()[position].name)
                }
                // selection toggle of a row
                if (view.id == 2131231020) {
                    // Toggles the row, then counts selected items that are not folders: 2 or more
                    // hides rename, fewer shows it. A count of 0 returns to browse mode, and
                    // otherwise the selection bars appear. Selecting a second file gives 2 and
                    // hides rename; deselecting one gives 1 and shows it again. A selection made
                    // only of folders counts 0 and closes the selection bars.
                    adapter.toggleSelect(position)
                    val size = getCurrentData().size
                    var count = 0
                    for (i in 0 until size) {
                        if (getCurrentData()[i].isSelected && !getCurrentData()[i].isFold) {
                            count++
                        }
                    }
                    if (count >= 2) {
                        findViewById<TextView>(R.id.tv_rename)!!.visibility = View.GONE
                    } else {
                        findViewById<TextView>(R.id.tv_rename)!!.visibility = View.VISIBLE
                    }
                    if (count == 0) {
                        findViewById<LinearLayout>(R.id.ly_buttom_action)!!.visibility = View.GONE
                        findViewById<LinearLayout>(R.id.ly_top)!!.visibility = View.VISIBLE
                        findViewById<LinearLayout>(R.id.ly_search)!!.visibility = View.GONE
                        findViewById<LinearLayout>(R.id.ly_top_file)!!.visibility = View.GONE
                    } else {
                        findViewById<LinearLayout>(R.id.ly_buttom_action)!!.visibility = View.VISIBLE
                        findViewById<LinearLayout>(R.id.ly_top)!!.visibility = View.GONE
                        findViewById<LinearLayout>(R.id.ly_search)!!.visibility = View.GONE
                        findViewById<LinearLayout>(R.id.ly_top_file)!!.visibility = View.VISIBLE
                    }
                }
            }
        })
        // Row taps are handled by DocumentItemClickListener, which receives this fragment.
        adapter.setOnItemClickListener(DocumentItemClickListener(this))
        ClickUtil.bindClick(findViewById<ImageView>(R.id.iv_sort)!!, SortClickListener(this))
        findViewById<ImageView>(R.id.iv_add_fold)!!.setOnClickListener(AddFoldClickListener(this))
    }

    /**
     * Reuses one loading dialog, shown in the child fragment manager; the status observers close
     * it when work finishes.
     */
    fun showLoading() {
        if (loadingDialog == null) {
            val activity = requireActivity()
            loadingDialog = LoadingDialog(activity, 1)
        }
        val dialog = loadingDialog!!
        dialog.showDialog(childFragmentManager)
    }

    /**
     * Maps codes 1 to 8 to fixed category labels; any other value, including 0 or a negative
     * number, gets the default label.
     */
    fun getType(type: Int): String = when (type) {
        1 -> "电子证件"
        2 -> "拍图识字"
        3 -> "红酒识别"
        4 -> "营业执照核验"
        5 -> "格式转换"
        6 -> "拍照翻译"
        7 -> "车辆识别"
        8 -> "印章识别"
        else -> "文档扫描"
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The cached views belong to the destroyed hierarchy, so they are dropped before a new
        // view is created.
        clearCache()
    }

    override fun getLayoutId(): Int = 2131427430

    @Suppress("UNCHECKED_CAST")
    fun <T : View> findViewById(@IdRes id: Int): T? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var cached = viewCache!![id]
        if (cached == null) {
            val root = view ?: return null
            cached = root.findViewById(id)
            viewCache!![id] = cached
        }
        return cached as T?
    }

    /**
     * Empties the map but keeps it, so findViewById refills it lazily.
     */
    override fun clearCache() {
        viewCache?.clear()
    }
}

/*
 * Shows a document list in three folder levels, with pull-to-refresh, multi-select panels, search,
 * sorting and rename. The ViewModel's queryFileList fills fileList. Its observer replaces the
 * top-level list, orders it with UpdateTimeComparator reversed and hands it to the adapter. The
 * level field chooses which of datas, childDatas and childTwoDatas getDatas returns, and that list
 * is also cached in oldDatas, so sort, rename and back all act on the level currently shown. toOne
 * resets everything to level zero and re-queries; it runs on each resume and after a search is
 * launched.
 */
package com.app.ui.activity

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import app.document.list.ui.ItemComparator
import app.document.list.ui.OrderComparator
import app.login.session.loadNativeAd as loadGGNative
import app.login.session.loadInterstitialAd as loadInter
import com.app.ui.fragment.ItemChildClickListener
import com.cq.scan.smsm.R
import com.app.bean.FileItem
import com.eyyun.util.ClickUtils
import com.eyyun.util.LayoutUtils
import com.eyyun.util.SpUtils
import com.eyyun.util.ToastUtils
import ui.fragment.BaseVmFragment as BaseViewModelFragment
import com.lormetec.dialog.CommonTipDialog
import com.lormetec.dialog.ImageProgressDialog
import com.lormetec.dialog.InputDialog
import com.lormetec.dialog.MoreFoldDialog
import com.lormetec.dialog.SortDialog
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.view.adapter.FileListAdapter
import com.app.viewmodel.FileViewModel
import com.torvefen.wweer.wercm.DocumentSearchActivity as SearchActivity
import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
 * Share, delete, rename, search, new-folder, item and double-click handling live in listener
 * classes that are each constructed with this fragment.
 */
class FileListFragment : BaseViewModelFragment<FileViewModel>(), OnRefreshListener {

    val mAdapter by lazy { FileListAdapter(requireActivity()) }
    /**
     * Caches whatever list getDatas last returned; for a level outside 0 to 2 it keeps that
     * previous list.
     */
    private var oldDatas = mutableListOf<FileItem>()
    var datas = mutableListOf<FileItem>() //第一级目录
    var childDatas = mutableListOf<FileItem>() //第二级目录
    var childTwoDatas = mutableListOf<FileItem>() //第三级目录
    /**
     * positon and childPositon are reset to 0 together with level by toOne.
     */
    var positon: Int = 0
    var childPositon: Int = 0
    var level = 0 //0 第一级 1 第二级 2第三级
    var isRefresh: Boolean = false
    var isInvertSord: Boolean = true
    /**
     * Selects a branch of sortData from 0 to 5; onRefresh sets it back to 0.
     */
    var sortType: Int = 0
    var moreFoldDialog: MoreFoldDialog?=null
    var commonTipDialog: CommonTipDialog? = null
    private var editContentDialog: InputDialog? = null
    var progressDialog: ImageProgressDialog? =null
    private var sortDialog: SortDialog? = null

    override fun getLayoutId() = R.layout.flou_vuccfy

    override fun createViewModel() = getViewModel<FileViewModel>()

    override fun initView() {
        // Arms the one-time native ad: the first onResume after this view is built sees true,
        // clears it and loads the ad.
        SpUtils.set("isFirst2",true)

        // The fragment itself is the refresh listener, so a pull calls onRefresh below.
        requireView().findViewById<SmartRefreshLayout>(R.id.hoprm_ilkugc).setEnableRefresh(true)
        requireView().findViewById<SmartRefreshLayout>(R.id.hoprm_ilkugc).setOnRefreshListener(this)
        val layout = requireView().findViewById<LinearLayout>(R.id.qybc_wswu_pwmckxi)
        LayoutUtils.setPaddingSmart(requireActivity(),layout)
        val layout2 = requireView().findViewById<LinearLayout>(R.id.ahngm_qqlzue_dtprcl)
        LayoutUtils.setPaddingSmart(requireActivity(),layout2)
        val layout3 = requireView().findViewById<LinearLayout>(R.id.rwdnda_zafqk_cedl)
        LayoutUtils.setPaddingSmart(requireActivity(),layout3)

        requireView().findViewById<TextView>(R.id.dnmpdsb_bhkq_mbwqix).setOnClickListener {
            requireView().findViewById<LinearLayout>(R.id.qybc_wswu_pwmckxi).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.ahngm_qqlzue_dtprcl).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.qafqeg_cdkbyki).visibility = View.GONE
            // Leaving select mode clears every item's selection.
            mAdapter.selectAll(false)
        }
        requireView().findViewById<TextView>(R.id.siolmu_idlblg_bgwo).setOnClickListener {
            mAdapter.selectAll(true)
            // Counts selected items that are not folders; for example three selected files plus
            // one selected folder give 3, which is above 1, so the rename button is hidden.
            var count = 0
            for (i in 0 until getDatas().size) {
                if (getDatas()[i].isSelected) {
                    if (!getDatas()[i].isFolder) {
                        count++
                    }
                }
            }
            if (count > 1) {
                requireView().findViewById<TextView>(R.id.lxhah_rdgrynn_uxworh).visibility = View.GONE
            }
        }
        requireView().findViewById<TextView>(R.id.pywygf_xntzy).setOnClickListener {
            // Back moves up one folder level; at level 0 neither branch matches and the level
            // stays unchanged.
            when (level) {
                2 -> {
                    level = 1
                    requireView().findViewById<ImageView>(R.id.lokrka_ntio).visibility = View.VISIBLE
                }
                1 -> {
                   level = 0
                    requireView().findViewById<ImageView>(R.id.lokrka_ntio).visibility = View.VISIBLE
                }
            }
            // At the top level there is nothing to go back to, so the back button hides itself.
            if (level==0){
                requireView().findViewById<TextView>(R.id.pywygf_xntzy).visibility = View.GONE
            }
            if (requireView().findViewById<LinearLayout>(R.id.qafqeg_cdkbyki).visibility == View.VISIBLE) {
                requireView().findViewById<LinearLayout>(R.id.qafqeg_cdkbyki).visibility = View.GONE
            }
            if (requireView().findViewById<LinearLayout>(R.id.ahngm_qqlzue_dtprcl).visibility == View.VISIBLE) {
                requireView().findViewById<LinearLayout>(R.id.ahngm_qqlzue_dtprcl).visibility = View.GONE
            }
            if (requireView().findViewById<LinearLayout>(R.id.rwdnda_zafqk_cedl).visibility == View.VISIBLE) {
                requireView().findViewById<LinearLayout>(R.id.rwdnda_zafqk_cedl).visibility = View.GONE
            }
            if (requireView().findViewById<LinearLayout>(R.id.qybc_wswu_pwmckxi).visibility == View.GONE) {
                requireView().findViewById<LinearLayout>(R.id.qybc_wswu_pwmckxi).visibility = View.VISIBLE
            }
            // getDatas now returns the new level's list, so it is re-sorted with the current
            // sortType before the adapter receives it.
            sortData()
            mAdapter.setNewInstance(getDatas())
        }
        requireView().findViewById<ImageView>(R.id.iqtf_dxkr).setOnClickListener(SearchClickListener(this))
        requireView().findViewById<TextView>(R.id.ckukc_whtyhtz_ogpgekw).setOnClickListener {
            requireView().findViewById<LinearLayout>(R.id.qybc_wswu_pwmckxi).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.rwdnda_zafqk_cedl).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.ahngm_qqlzue_dtprcl).visibility = View.GONE
            // Called only for its side effect of pointing oldDatas at the current level's list
            // before the adapter is notified.
            getDatas()
            mAdapter.notifyDataSetChanged()
        }
        requireView().findViewById<EditText>(R.id.zpwckap_wcnop).setOnEditorActionListener { v, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                if (v.text.toString().trim().isNotEmpty()) {
                    // The search screen gets the trimmed text as "keyword" with request code 300;
                    // the list then drops back to level zero and reloads.
                    startActivityForResult(
                        Intent(requireActivity(), SearchActivity::class.java).putExtra(
                            "keyword",
                            v.text.toString().trim()
                        ), 300
                    )
                    toOne()
                } else {
                    ToastUtils.showShort("搜索内容不能为空")
                }
                // Blank input shows a toast but still consumes the key.
                return@setOnEditorActionListener true
            }
            return@setOnEditorActionListener false
        }
        requireView().findViewById<TextView>(R.id.cgyqj_skdnpew).setOnClickListener(ShareClickListener(this))
        requireView().findViewById<TextView>(R.id.zibe_egmbv_uwfee).setOnClickListener(DeleteFilesClickListener(this))
        requireView().findViewById<TextView>(R.id.lxhah_rdgrynn_uxworh).setOnClickListener(RenameFileClickListener(this))
        requireView().findViewById<RecyclerView>(R.id.owdz_lxzj).adapter = mAdapter
        // Inflated with no parent and handed to the adapter, which shows it in place of an empty
        // list.
        val emptyView = LayoutInflater.from(requireActivity()).inflate(R.layout.lbhpauf_brxcmh_muee, null)
        mAdapter.setEmptyView(emptyView)
        mAdapter.setOnItemChildClickListener(ItemChildClickListener(this))
        mAdapter.setOnItemClickListener(ItemClickListener(this))

        ClickUtils.doubleClick(requireView().findViewById<ImageView>(R.id.wjgqe_qgci), DoubleClickEvent(this))
        requireView().findViewById<ImageView>(R.id.lokrka_ntio).setOnClickListener(NewFolderClickListener(this))
    }

    override fun lazyLoadData() {
        getData()
    }

    /**
     * Any exception from queryFileList is swallowed, so the lists stay as they are; for a
     * top-level refresh the only finishRefresh call is in the observer.
     */
    private fun getData() {
        try {
            mViewModel.queryFileList()
        } catch (e: Exception) {
        }
    }

    /**
     * Each pair of types shares one comparator and differs only in whether the sorted list is
     * reversed: 0 and 1 use UpdateTimeComparator, 2 and 3 ItemComparator, 4 and 5 OrderComparator,
     * with 0, 2 and 5 reversed. The sort is in place on the current level's list. Any other value
     * leaves the order alone but still notifies the adapter.
     */
    fun sortData() {
        when (sortType) {
            0 -> {
                getDatas().sortWith(UpdateTimeComparator())
                getDatas().reverse()
            }
            1 -> {
                getDatas().sortWith(UpdateTimeComparator())
            }
            2 -> {
                getDatas().sortWith(ItemComparator<FileItem>())
                getDatas().reverse()
            }
            3 -> {
                getDatas().sortWith(ItemComparator<FileItem>())
            }
            4 -> {
                getDatas().sortWith(OrderComparator<FileItem>())
            }
            5 -> {
                getDatas().sortWith(OrderComparator<FileItem>())
                getDatas().reverse()
            }
        }
        mAdapter.notifyDataSetChanged()
    }

    /**
     * position must be a valid index into the current level's list.
     */
    fun reName(position: Int, tag: String) {
        // The dialog is built once and reused on later calls.
        if (editContentDialog == null) {
          editContentDialog = InputDialog(requireActivity(),"重命名", content = getDatas()[position].title)
        }
        // The confirm listener is replaced on every call so it carries this call's position and
        // tag.
        editContentDialog!!.setConfirmListen(RenameListener(this, tag, position))
        editContentDialog!!.show()
        // Reloads the title after show because the constructor content applied only to the first
        // item renamed.
        editContentDialog!!.setContent("重命名", content = getDatas()[position].title)
    }


    // Picks the list of the current folder level; other levels keep the last one
    @JvmName("datasOfLevel") // the property datas has the JVM getter getDatas
    fun getDatas(): MutableList<FileItem> {
        // For example level 1 returns childDatas and stores it in oldDatas.
        oldDatas = when (level) {
            0 -> {
                datas
            }
            1 -> {
                childDatas
            }
            2 -> {
                childTwoDatas
            }
            else -> {
                oldDatas
            }
        }
        return oldDatas
    }


    override fun createObserver() {
        mViewModel.fileList.observe(this, Observer {
            // Null emissions are ignored and leave the list untouched.
            if (it != null) {
                requireView().findViewById<SmartRefreshLayout>(R.id.hoprm_ilkugc).finishRefresh()
                // The emitted list is assigned as datas itself and sorted in place, in the same
                // order sortType 0 produces.
                datas = it
                datas.sortWith(UpdateTimeComparator())
                datas.reverse()
                // oldDatas points at the same list given to the adapter, so level 0 and the
                // adapter start from one list.
                oldDatas = datas
                mAdapter.setNewInstance(oldDatas)
                // Fresh data starts with nothing selected.
                mAdapter.selectAll(false)
            }
        })
    }


    override fun onResume() {
        super.onResume()
        // Every resume returns to the top level and reloads, so a user inside a subfolder comes
        // back to level zero.
        toOne()
        // The flag set in initView makes this branch run once per view; clearing it first keeps
        // later resumes from loading another native ad.
        if (SpUtils.getBoolean("isFirst2")){
            SpUtils.set("isFirst2",false)
            requireActivity().loadGGNative(requireView().findViewById<FrameLayout>(R.id.zplrmsr_lvyu))
        }
    }

    /**
     * New empty lists replace the old ones, the selection and rename panels are hidden, the back
     * button is hidden and the new-folder button shown, then the top level is queried again.
     */
    private fun toOne() {
        isRefresh = true
        childDatas = mutableListOf()
        childTwoDatas = mutableListOf()
        level = 0
        positon = 0
        childPositon = 0
        oldDatas = mutableListOf()
        datas = mutableListOf()

        requireView().findViewById<LinearLayout>(R.id.qybc_wswu_pwmckxi).visibility = View.VISIBLE
        requireView().findViewById<LinearLayout>(R.id.rwdnda_zafqk_cedl).visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.ahngm_qqlzue_dtprcl).visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.qafqeg_cdkbyki).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.pywygf_xntzy).visibility = View.GONE
        requireView().findViewById<ImageView>(R.id.lokrka_ntio).visibility = View.VISIBLE
        getData()
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
       // An interstitial load with RefreshAdCallback starts on each pull, before the list work
       // below.
       loadInter(requireActivity(),RefreshAdCallback)
        isRefresh = true
        // Refresh resets the sort to type 0, the order the observer applies to new data.
        sortType = 0
        // Only the top level is reloaded from the ViewModel; in a subfolder the spinner is stopped
        // at once and the current list is kept.
        if (level == 0) {
            getData()
        }else{
            requireView().findViewById<SmartRefreshLayout>(R.id.hoprm_ilkugc).finishRefresh()
        }
        requireView().findViewById<LinearLayout>(R.id.qafqeg_cdkbyki).visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.qybc_wswu_pwmckxi).visibility = View.VISIBLE
        requireView().findViewById<LinearLayout>(R.id.ahngm_qqlzue_dtprcl).visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.rwdnda_zafqk_cedl).visibility = View.GONE
    }

    fun showProgressDialog(){
        // One dialog instance is created on first use and shown again through the child fragment
        // manager on later calls.
        if (progressDialog == null ){
            progressDialog = ImageProgressDialog(requireActivity(),1)
        }
        progressDialog!!.showDialog(childFragmentManager)
    }

    /**
     * Maps type codes 1 to 8 to fixed labels; any other code, including 0 or a negative value,
     * falls to the last label.
     */
    fun getType(type: Int): String {
        return when (type) {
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
    }

}

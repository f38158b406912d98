/*
 * Lets the user pick a destination folder up to two levels deep, and create folders along the way,
 * inside a dialog fragment whose layout comes from getLayoutId. Top-level folders come from the
 * view model's fileList, filtered to isFolder items. Each folder's children are stored as a JSON
 * array of FileItem in its fileDaoBeans string, which Gson parses when that folder is opened. The
 * level field, together with positon and childPositon, records where the user is; the item-click,
 * back and new-folder handlers all branch on it and must keep it in step with the header texts and
 * list visibility. New top-level folders are inserted through the view model, while new child
 * folders are added by rewriting the parent's JSON and updating the parent row; both wait for a
 * tagged value on the shared status LiveData before refreshing.
 */
package com.lormetec.dialog

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.RecyclerView
import app.export.dialog.PolicyDialogLauncher
import com.common.arch.base.observeOnce
import com.cq.scan.smsm.R
import com.app.bean.FileItem
import com.eyyun.util.ClickUtils
import com.eyyun.util.ToastUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.torvefen.wweer.activity.FileManagerActivity
import com.app.adapter.FileAdapter
import com.app.viewmodel.FileViewModel

/**
 * 选择文档保存或移动目标文件夹的对话框
 */
class FileSelectDialog(val mContext: Context, var mViewModelGX: FileViewModel, var type: Int = 0) :
    BaseDialog3() {
    var listener: OnSelectSaveListener? = null
    /**
     * One adapter serves every level; each level swaps its list in with setNewInstance.
     */
    private var adapterJZ: FileAdapter? = null
    /**
     * Top-level folders only, filtered from the query result; positon indexes into this list.
     */
    var datas: MutableList<FileItem> = ArrayList()
    /**
     * Folders inside the opened top-level folder, shown at level 1; childPositon indexes into this
     * list.
     */
    var childDatas: MutableList<FileItem> = ArrayList()
    /**
     * Full query result, folders and non-folders alike, as delivered to getTaksList's observer.
     */
    private var datasAll: MutableList<FileItem> = ArrayList()
    /**
     * Every child of the opened top-level folder, folders or not, parsed from its fileDaoBeans; it
     * is serialized back when a folder is added at level 1.
     */
    var childDatasAll: MutableList<FileItem> = ArrayList()
    /**
     * Every item inside the chosen child folder, parsed without filtering when level 2 is entered.
     */
    var childTwoDatasAll: MutableList<FileItem> = ArrayList()
    private var progressDialog: ImageProgressDialog? = null
    /**
     * 0 while top-level folders are listed, 1 inside a top-level folder, 2 once a child folder is
     * chosen.
     */
    var level = 0
    var positon = 0
    var childPositon = 0
    /**
     * initView reads widgets through requireView, so it runs here, once the view exists, rather
     * than in onCreate.
     */
    override fun viewCreated(view: View, savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Drops the title bar and applies the dialog theme; setStyle has to run before the dialog
        // is built, which is why it sits in onCreate.
        setStyle(STYLE_NO_TITLE, R.style.amnrm_vdzf)
    }

    @SuppressLint("SetTextI18n")
    private fun initView() {

        // Fresh lists each time the view is built, so getTaksList's observer, which appends to
        // datas, starts from empty.
        datas = ArrayList()
        childDatas = ArrayList()
        requireView().findViewById<View>(R.id.beqhbf_iamm_tfhkc)
            .setOnClickListener { dismiss() }

        // Created before getTaksList because the observer registered there dereferences adapterJZ
        // with !!.
        adapterJZ = FileAdapter(mContext)
        getTaksList()


        // A type of 2 switches the header to "move" wording; any other value keeps the layout's
        // own text.
        if (type == 2) {
            requireView().findViewById<TextView>(R.id.hddmpvt_igibagb)
                .text = "移动至所有文档"
        }

        /**
         * 新建文件夹
         */
        ClickUtils.doubleClick(
            requireView().findViewById(R.id.yrory_ggvs_fjosrrg),
            object : ClickUtils.OnEvent {
                // Creates a folder at whichever level is open: level 0 adds a database row, level
                // 1 adds a child to the opened folder. At level 2 the button is disabled, so
                // folders never nest deeper than two.
                override fun onEventClick() {
                    val inputDialog = InputDialog(
                        mContext as Activity,
                        "新建文件夹",
                        "新建文件夹"
                    )
                    inputDialog.setConfirmListen(object : InputDialog.OnClickListen {
                        override fun onClickConfrim(content: String) {
                            // An empty name only raises a toast; nothing is created.
                            if ( content.isEmpty()) {
                                ToastUtils.showShort("文件夹名称不能为空")
                                return
                            }
                            // When the host is not a FileManagerActivity, the name is accepted but
                            // no folder is made.
                            if (mContext is FileManagerActivity) {
                                if (level == 0) {
                                    val mfile = FileItem()
                                    mfile.isFolder = true
                                    mfile.title = content
                                    mfile.creatTime = System.currentTimeMillis()
                                    mfile.level = 0
                                    // An empty fileDaoBeans marks a folder with no children, the
                                    // same test applied when a folder is opened.
                                    mfile.fileDaoBeans = ""
                                    // The progress dialog is closed only by the matching status
                                    // observer below.
                                    showProgressDialog()
                                    mViewModelGX.insertFile(mfile,"dialog_insert")
                                    // status is shared by several operations. The "dialog_insert"
                                    // tag makes this observer react only to the top-level insert
                                    // it started and ignore "dialog_update" results; it hears only
                                    // the next result, once.
                                    mViewModelGX.status.observeOnce(this@FileSelectDialog,  androidx.lifecycle.Observer<String?> { s: String? ->
                                        if (s!!.equals("dialog_insert")) {
                                            //成功更新后从库中获取
                                            datas  = ArrayList()
                                            // datas is cleared first because getTaksList's
                                            // observer appends folders to it instead of replacing
                                            // it; without this, every existing folder would appear
                                            // twice.
                                            getTaksList()
                                            requireView().findViewById<RecyclerView>(R.id.jtfh_hixlo)
                                                .visibility = View.VISIBLE
                                            requireView().findViewById<LinearLayout>(R.id.gwww_tofz)
                                                .visibility = View.GONE
                                            if (progressDialog != null) {
                                                progressDialog!!.dismiss()
                                            }
                                        }
                                    })
                                } else if (level == 1) {
                                    val mfile = FileItem()
                                    mfile.isFolder = true
                                    mfile.title = content
                                    mfile.creatTime = System.currentTimeMillis()
                                    mfile.level = 1
                                    // The folder goes into both lists. Example: the parent holds
                                    // document A and folder B, so childDatas is [B] and
                                    // childDatasAll is [A, B]; adding C gives [B, C] on screen and
                                    // [A, B, C] in the saved JSON.
                                    childDatas.add(mfile)
                                    childDatasAll.add(mfile)
                                    val gson = Gson()
                                    // childDatasAll is serialized rather than childDatas, so the
                                    // parent's non-folder children survive the rewrite.
                                    val strChidBean = gson.toJson(childDatasAll)
                                    // The cached entry in datas is changed as well, so reopening
                                    // this folder from the top list shows the new child without a
                                    // new query.
                                    datas[positon].fileDaoBeans = strChidBean
                                    showProgressDialog()
                                    mViewModelGX.updateFile(datas.get(positon),"dialog_update")
                                    // Reacts only to the "dialog_update" result and, like the
                                    // insert observer, only once.
                                    mViewModelGX.status.observeOnce(this@FileSelectDialog,  androidx.lifecycle.Observer<String?> { s: String? ->
                                        if (s!!.equals("dialog_update")) {
                                            requireView().findViewById<RecyclerView>(R.id.jtfh_hixlo)
                                                .visibility = View.VISIBLE
                                            requireView().findViewById<LinearLayout>(R.id.gwww_tofz)
                                                .visibility = View.GONE
                                            // childDatas, the list shown at level 1, was changed
                                            // in place, so the adapter is told to redraw.
                                            adapterJZ!!.notifyDataSetChanged()
                                            if (progressDialog != null) {
                                                progressDialog!!.dismiss()
                                            }
                                        }
                                    })
                                }
                            }
                        }
                    })
                    inputDialog.show()
                }
            })



        /**
         * 确定
         */
        ClickUtils.doubleClick(
            requireView().findViewById(R.id.rqtfq_dijs_tnljiqd),
            object : ClickUtils.OnEvent {
                override fun onEventClick() {
                    // Confirm hands this dialog to PolicyDialogLauncher and does nothing else
                    // here.
                    PolicyDialogLauncher(this@FileSelectDialog).perform()
                }
            })



        /**
         * 返回键
         */
        ClickUtils.doubleClick(
            requireView().findViewById(R.id.pywygf_xntzy),
            object : ClickUtils.OnEvent {
                @SuppressLint("SetTextI18n")
                override fun onEventClick() {
                    // Level 1 is checked before level 2 on purpose: the level 2 branch sets level
                    // to 1, so in the reverse order a single press at level 2 would drop straight
                    // to level 0.
                    if (level == 1) {

                        requireView().findViewById<View>(R.id.yrory_ggvs_fjosrrg)
                            .isEnabled = true
                        requireView().findViewById<TextView>(R.id.yrory_ggvs_fjosrrg)
                            .setBackgroundResource(R.drawable.cgkop_pbxkk)
                        requireView().findViewById<TextView>(R.id.yrory_ggvs_fjosrrg)
                            .setTextColor(resources.getColor(R.color.htvwe_uzbqyr_jhyh))

                        requireView().findViewById<TextView>(R.id.hddmpvt_igibagb)
                            .text = "文档保存至'所有文档'"
                        requireView().findViewById<TextView>(R.id.cyie_usay_jgpfey)
                            .text = ""
                        requireView().findViewById<TextView>(R.id.cyie_usay_jgpfey)
                            .visibility = View.GONE
                        requireView().findViewById<View>(R.id.pywygf_xntzy)
                            .visibility = View.GONE

                        // Goes back to the top-level folders, or to the empty view if there are
                        // none.
                        if (datas != null && datas.size > 0) {
                            requireView().findViewById<RecyclerView>(R.id.jtfh_hixlo)
                                .visibility = View.VISIBLE
                            requireView().findViewById<LinearLayout>(R.id.gwww_tofz)
                                .visibility = View.GONE
                            adapterJZ!!.setNewInstance(datas)
                        } else {
                            requireView().findViewById<RecyclerView>(R.id.jtfh_hixlo)
                                .visibility = View.GONE
                            requireView().findViewById<LinearLayout>(R.id.gwww_tofz)
                                .visibility = View.VISIBLE
                        }
                        level = 0
                    }
                    // Steps back from a chosen child folder to the folder list of its parent,
                    // datas[positon].
                    if (level == 2) {

                        requireView().findViewById<View>(R.id.yrory_ggvs_fjosrrg)
                            .isEnabled = true
                        requireView().findViewById<TextView>(R.id.yrory_ggvs_fjosrrg)
                            .setBackgroundResource(R.drawable.cgkop_pbxkk)
                        requireView().findViewById<TextView>(R.id.yrory_ggvs_fjosrrg)
                            .setTextColor(resources.getColor(R.color.htvwe_uzbqyr_jhyh))

                        requireView().findViewById<TextView>(R.id.hddmpvt_igibagb)
                            .text = "文档保存至'" + datas[positon].title + "'"
                        requireView().findViewById<TextView>(R.id.cyie_usay_jgpfey)
                            .text =
                            datas[positon].title.toString()
                        requireView().findViewById<TextView>(R.id.cyie_usay_jgpfey)
                            .visibility = View.VISIBLE
                        requireView().findViewById<View>(R.id.pywygf_xntzy)
                            .visibility = View.VISIBLE
                        // Hides the second breadcrumb that was set when the child folder was
                        // chosen.
                        requireView().findViewById<TextView>(R.id.yuebd_sfxgzbh_dxcahcr)
                            .visibility = View.GONE

                        // Shows the parent's child folders again, or the empty view if there are
                        // none.
                        if (childDatas != null && childDatas.size > 0) {
                            requireView().findViewById<RecyclerView>(R.id.jtfh_hixlo)
                                .visibility = View.VISIBLE
                            requireView().findViewById<LinearLayout>(R.id.gwww_tofz)
                                .visibility = View.GONE
                            adapterJZ!!.setNewInstance(childDatas)
                        } else {
                            requireView().findViewById<RecyclerView>(R.id.jtfh_hixlo)
                                .visibility = View.GONE
                            requireView().findViewById<LinearLayout>(R.id.gwww_tofz)
                                .visibility = View.VISIBLE
                        }
                        // Back to level 1; positon still points at the same parent, and
                        // childPositon is overwritten by the next pick.
                        level = 1
                    }
                }
            })

        /**
         * 列表点击
         */
        adapterJZ!!.setOnItemClickListener { madapter, view, position ->
            if (datas != null && datas.size > 0) {
                // position indexes the list currently shown: datas at level 0 and childDatas at
                // level 1.
                if (level == 0) {
                    positon = position
                    level = 1
                    requireView().findViewById<View>(R.id.yrory_ggvs_fjosrrg)
                        .isEnabled = true
                    requireView().findViewById<TextView>(R.id.yrory_ggvs_fjosrrg)
                        .setBackgroundResource(R.drawable.cgkop_pbxkk)
                    requireView().findViewById<TextView>(R.id.yrory_ggvs_fjosrrg)
                        .setTextColor(resources.getColor(R.color.htvwe_uzbqyr_jhyh))

                    requireView().findViewById<TextView>(R.id.hddmpvt_igibagb)
                        .text =
                        "文档保存至'" + datas[position].title + "'"
                    requireView().findViewById<TextView>(R.id.cyie_usay_jgpfey)
                        .text =
                        datas[position].title.toString()
                    requireView().findViewById<View>(R.id.pywygf_xntzy)
                        .visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.cyie_usay_jgpfey)
                        .visibility = View.VISIBLE
                    // Both child lists are rebuilt from scratch, so children of a folder opened
                    // earlier do not carry over.
                    childDatas = ArrayList()
                    childDatasAll = ArrayList()
                    // An empty fileDaoBeans means the folder has no children. childDatas and
                    // childDatasAll then stay empty and the empty view is shown.
                    if (!TextUtils.isEmpty(
                            datas[position].fileDaoBeans
                        )
                    ) {
                        // A TypeToken carries the generic list type, which Gson cannot read from a
                        // plain class at run time.
                        val listType =
                            object : TypeToken<List<FileItem?>?>() {}.type
                        val childBeanList = Gson()
                            .fromJson<MutableList<FileItem>>(
                                datas[position].fileDaoBeans,
                                listType
                            )
                        // Only folders are listed as targets; documents stay in childDatasAll
                        // alone.
                        for (i in childBeanList.indices) {
                            if (childBeanList[i].isFolder) childDatas.add(childBeanList[i])
                        }
                        // The full parsed list is kept so that adding a folder later rewrites the
                        // parent's JSON with every child intact.
                        childDatasAll = childBeanList
                    }
                    if (childDatas != null && childDatas.size > 0) {
                        requireView().findViewById<RecyclerView>(R.id.jtfh_hixlo)
                            .visibility = View.VISIBLE
                        requireView().findViewById<LinearLayout>(R.id.gwww_tofz)
                            .visibility = View.GONE
                    } else {
                        requireView().findViewById<RecyclerView>(R.id.jtfh_hixlo)
                            .visibility = View.GONE
                        requireView().findViewById<LinearLayout>(R.id.gwww_tofz)
                            .visibility = View.VISIBLE
                    }
                    // The level 1 list is childDatas itself, the list that later additions are
                    // made to.
                    adapterJZ!!.setNewInstance(childDatas)
                } else if (level == 1) {
                    // childPositon indexes childDatas, since that was the list being shown.
                    childPositon = position
                    level = 2
                    // Disabling new-folder here is what caps the nesting at two levels.
                    requireView().findViewById<View>(R.id.yrory_ggvs_fjosrrg)
                        .isEnabled =false
                    requireView().findViewById<TextView>(R.id.yrory_ggvs_fjosrrg)
                        .setBackgroundResource(R.drawable.izokob_nizcaly)
                    requireView().findViewById<TextView>(R.id.yrory_ggvs_fjosrrg)
                        .setTextColor(resources.getColor(R.color.bbgude_iocaaiy_fvvle))

                    // Example: with type 2, parent "A" and child "B", the header reads 文档移动至'A>B';
                    // any other type uses 保存.
                    requireView().findViewById<TextView>(R.id.hddmpvt_igibagb)
                        .text =
                        "文档" + (if (type == 2) "移动" else "保存") + "至'" + datas[positon].title + '>' + childDatas[childPositon].title  + '\''
                    requireView().findViewById<TextView>(R.id.cyie_usay_jgpfey)
                        .text =
                        datas[positon].title.toString()
                    requireView().findViewById<TextView>(R.id.yuebd_sfxgzbh_dxcahcr)
                        .visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.yuebd_sfxgzbh_dxcahcr)
                        .text = childDatas[childPositon].title.toString()


                    requireView().findViewById<View>(R.id.pywygf_xntzy)
                        .visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.cyie_usay_jgpfey)
                        .visibility = View.VISIBLE
                    // Both the list and the empty view are hidden, so level 2 shows only the
                    // breadcrumbs and header.
                    requireView().findViewById<RecyclerView>(R.id.jtfh_hixlo)
                        .visibility = View.GONE
                    requireView().findViewById<LinearLayout>(R.id.gwww_tofz)
                        .visibility = View.GONE

                    // Items inside the chosen child folder are kept without filtering, folders and
                    // documents alike.
                    childTwoDatasAll = ArrayList()
                    if (!TextUtils.isEmpty(
                            childDatas[childPositon].fileDaoBeans
                        )
                    ) {
                        val listType = object : TypeToken<List<FileItem?>?>() {}.type
                        val childTwoBeans = Gson()
                            .fromJson<MutableList<FileItem>>(
                                childDatas[childPositon].fileDaoBeans,
                                listType
                            )
                        for (i in childTwoBeans.indices) {

                            childTwoDatasAll!!.add(childTwoBeans[i])

                        }
                    }
                } else {
                    // Reached when level is neither 0 nor 1; it keeps new-folder disabled and
                    // shows the empty view instead of the list.
                    requireView().findViewById<View>(R.id.yrory_ggvs_fjosrrg)
                        .isEnabled = false
                    requireView().findViewById<TextView>(R.id.yrory_ggvs_fjosrrg)
                        .setBackgroundResource(R.drawable.izokob_nizcaly)
                    requireView().findViewById<TextView>(R.id.yrory_ggvs_fjosrrg)
                        .setTextColor(resources.getColor(R.color.bbgude_iocaaiy_fvvle))

                    requireView().findViewById<RecyclerView>(R.id.jtfh_hixlo)
                        .visibility = View.GONE
                    requireView().findViewById<LinearLayout>(R.id.gwww_tofz)
                        .visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * Loads the top-level items only when the host is a FileManagerActivity; in any other host the
     * list stays as the layout left it.
     */
    fun getTaksList() {
        if (mContext is FileManagerActivity) {
            // A new LiveData has no value, so the observer added below is not handed a result left
            // over from an earlier query.
            mViewModelGX.fileList = MutableLiveData()
            mViewModelGX.queryFileList()
            mViewModelGX.fileList.observe(this, androidx.lifecycle.Observer<MutableList<FileItem>?> { mlist ->
                if (mlist != null) {
                    datasAll = mlist
                    // Folders are appended to datas, so callers must clear it first, as the insert
                    // observer does.
                    for (i in mlist.indices) {
                        if (mlist[i].isFolder) datas.add(mlist[i])
                    }
                    adapterJZ!!.setNewInstance(datas)
                    // The adapter is attached to the RecyclerView only when at least one folder
                    // exists.
                    if (datas != null && datas.size > 0) {
                        requireView().findViewById<RecyclerView>(R.id.jtfh_hixlo)
                            .visibility = View.VISIBLE
                        requireView().findViewById<LinearLayout>(R.id.gwww_tofz)
                            .visibility = View.GONE
                        requireView().findViewById<RecyclerView>(R.id.jtfh_hixlo)
                            .adapter = adapterJZ
                    }
                }
            })
        }
    }



    /**
     * The parameters mirror this dialog's navigation state: the top-level folders, the current
     * level, both positions and the parsed child lists.
     */
    interface OnSelectSaveListener {
        fun save(
            id: Int,
            datas: List<FileItem?>?,
            level: Int,
            positon: Int,
            childPositon: Int,
            childDatasAll: List<FileItem?>?,
            childTwoDatasAll: List<FileItem?>?
        )
    }

    /**
     * 加载loading
     */
    fun showProgressDialog() {
        // Created once and reused for every later request.
        if (progressDialog == null) {
            progressDialog = ImageProgressDialog(mContext, 1)
        }
        // Shown through childFragmentManager, so it is tied to this dialog rather than to the
        // activity.
        progressDialog!!.showDialog(childFragmentManager)
    }

    /**
     * Same effect as assigning listener directly; null clears it.
     */
    fun setOnSelectSaveListener(listener: OnSelectSaveListener?) {
        this.listener = listener
    }

    /**
     * Layout used by BaseDialog3 to build this dialog's view.
     */
    override fun getLayoutId(): Int {
        return R.layout.twsukbj_balxy_dfuy
    }
}

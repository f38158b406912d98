/*
 * Lets the user pick where a document goes, either a top-level folder (state 1) or one of its
 * sub-folders (state 2), then hands the choice to callback.onSave. loadData fills items from the
 * view model, keeping selected rows only. Tapping a folder parses its json into groupDatas and the
 * shown childDatas; tapping a sub-folder parses that one's json into childDatasAll. One adapter is
 * re-pointed with setData at the list of the current level, so a clicked position always indexes
 * that list. New folders become rows at the top level or are written into the open folder's json,
 * and the view model signals completion through tagged dialog results.
 */
package app.export.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import app.data.entity.DocumentIndex
import app.library.adapter.base.core.BaseListAdapter
import app.library.adapter.base.core.listener.OnItemClickListener
import app.ui.adapter.SaveIndexAdapter
import app.util.network.ClickHelper
import com.common.arch.base.observeOnce
import com.eyyun.util.ToastUtils
import com.baidu.ocr.ui.R as OcrR
import com.cq.scan.smsm.R
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.velravio.OcrViewModel
import com.app.ui.photo.PhotoDetailActivity

/**
 * Bottom-sheet picker over a two-level folder tree. Top-level folders are rows; each folder's
 * sub-folders are stored as a JSON list in its json field, and each sub-folder's contents sit in
 * that sub-folder's json.
 */
class SaveIndexDialog(
    val mContext: Context,
    var viewModel: OcrViewModel,
    var type: Int = 0
):
    SortDialogBase() {
    // 0: top-level folders, 1: contents of a folder, 2: a sub folder is selected
    private var state: Int = 0
    /**
     * Position in items of the opened top-level folder. It is only valid while state is 1 or 2.
     */
    private var selectedIndex: Int = 0
    /**
     * Position in childDatas, which is the filtered list of selected entries, not in the full
     * parsed JSON list.
     */
    private var childIndex: Int = 0
    /**
     * Receives onSave and nothing else from this dialog; while it is null, the save button only
     * shows the loading dialog.
     */
    var callback: DocumentListFragment? = null
    /**
     * Created in initViews; every adapter!! below assumes initViews has already run.
     */
    private var adapter: SaveIndexAdapter? = null
    /**
     * groupDatas keeps the whole parsed sub-folder list, including unselected entries. childDatas
     * holds only the selected ones, which are the ones shown.
     */
    private var allItems: List<DocumentIndex>? = null
    /**
     * Selected top-level folders, in load order. Positions clicked in state 0 and selectedIndex
     * both index this list, not the full loaded list.
     */
    private var items: MutableList<DocumentIndex> = mutableListOf()
    /**
     * Once a folder opens, this becomes the parsed list itself, so adding a sub-folder here
     * changes exactly what is written back into the parent's json.
     */
    private var groupDatas: MutableList<DocumentIndex> = mutableListOf()
    /**
     * Its positions are what childIndex and state-1 clicks refer to, since the adapter shows this
     * list in state 1.
     */
    private var childDatas: MutableList<DocumentIndex> = mutableListOf()
    /**
     * Every entry parsed from the chosen sub-folder's json, with no filtering. It is passed to
     * onSave as updataList.
     */
    private var childDatasAll: MutableList<DocumentIndex> = mutableListOf()

    /**
     * Created on first use by showLoadingDialog and reused afterwards.
     */
    private var loadingDialog: LoadingDialog2? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Takes effect here because DialogFragment builds its Dialog after onCreate, which is when
        // the style is read.
        setStyle(STYLE_NO_TITLE, R.style.TransparentBottomSheetStyle)
    }

    override fun getLayoutId(): Int {
        return R.layout.layout_save_index
    }

    /**
     * Does nothing unless the host is PhotoDetailActivity. A fresh LiveData is set before loading
     * so the observer below gets only this load's result.
     */
    private fun loadData() {
        if (mContext is PhotoDetailActivity) {
            viewModel.setPhotoDaoBeans(MutableLiveData())
            viewModel.loadPhotoDaoBeans()
            val detailVM = viewModel
            // Bound to this fragment's lifecycle, so updates stop reaching it once the dialog is
            // destroyed.
            detailVM.getPhotoDaoBeans().observe(this, object : Observer<List<DocumentIndex>?> {
                override fun onChanged(t: List<DocumentIndex>?) {
                    t?.let {
                        allItems = it
                        // Appends rather than replaces, so callers reset items before calling
                        // this. Otherwise a reload would list every folder twice.
                        for (index in 0..<it.size) {
                            // Unselected rows are skipped. For example, three loaded rows whose
                            // second is unselected give two items, and a click at position 1 then
                            // opens the third row.
                            if (it[index].isSelected()) {
                                items.add(it[index])
                            }
                        }
                        // The adapter is updated on every load, even when no folder is selected,
                        // so it always holds the current items.
                        adapter!!.setData(items)
                        // With no selected folders, the list and empty views keep whatever
                        // visibility they already had.
                        if (items.size > 0) {
                            requireView().findViewById<RecyclerView>(R.id.ry_save_index).visibility = View.VISIBLE
                            requireView().findViewById<LinearLayout>(R.id.lt_empty).visibility = View.GONE
                            // The RecyclerView is given the adapter only here, so until a load
                            // finds a selected folder the list has no adapter at all.
                            requireView().findViewById<RecyclerView>(R.id.ry_save_index).adapter = adapter
                        }
                    }
                }

            })
        }
    }

    private fun initViews() {
        // Both lists are reset first because loadData, called below, appends to items.
        items = mutableListOf()
        childDatas = mutableListOf()
        requireView().findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            dismiss()
        }
        // Must exist before loadData, whose observer calls adapter!!.
        adapter = SaveIndexAdapter(mContext)
        loadData()
        // Type 2 is the move mode; it also switches the verb in the title shown in state 2.
        if (type == 2) {
            requireView().findViewById<TextView>(R.id.tv_title).text = "移动至所有文档"
        }
        requireView().findViewById<TextView>(R.id.tv_new_create).let {
            ClickHelper.bindClick(it, object :ClickHelper.OnClickAction{
                override fun perform() {
                    val createDialog = InputDialog(
                        mContext,
                        "新建文件夹",
                        "新建文件夹"
                    )
                    createDialog.setListener(object : InputDialog.OnConfirmListener {
                        @SuppressLint("SuspiciousIndentation")
                        override fun onConfirm(content: String) {
                            // Only an empty string is rejected; names made of spaces pass.
                            if (content.isEmpty()) {
                                ToastUtils.show("文件夹名称不能为空")
                                return
                            }
                            // Outside PhotoDetailActivity, a non-empty name is accepted but
                            // nothing is created.
                            if (mContext is PhotoDetailActivity) {
                                // In state 0 a top-level folder is created: itemType 0, an empty
                                // json, and its own database row. In state 1 a sub-folder is
                                // created: itemType 1, stored only inside the parent's json. In
                                // state 2 the create button is disabled.
                                if (state == 0) {
                                    val index = DocumentIndex()
                                    index.setSelected(true)
                                    index.name = content
                                    index.createTime = System.currentTimeMillis()
                                    index.itemType = 0
                                    // An empty json means a folder with no sub-folders; opening it
                                    // shows the empty view.
                                    index.json = ""
                                    showLoadingDialog()
                                    // The tag comes back through getDialogResult, which the
                                    // observer below checks.
                                    viewModel.insertOrUpdate(index, "dialog_insert")
                                    // The result tag is compared so that only the completion of
                                    // this insert triggers the reload; the observer hears only the
                                    // next result, once.
                                    viewModel.getDialogResult().observeOnce(this@SaveIndexDialog, object : Observer<String?> {
                                        override fun onChanged(t: String?) {
                                            // Results with any other tag, such as an update's, are
                                            // ignored here.
                                            if (t == "dialog_insert") {
                                                // Cleared before loadData because loadData appends
                                                // to items.
                                                items = mutableListOf()
                                                // loadData re-queries every row; the new folder
                                                // shows up because it was stored with selected set
                                                // to true.
                                                loadData()
                                                // Shown without a count check, since the new folder
                                                // is now in the list.
                                                requireView().findViewById<RecyclerView>(R.id.ry_save_index).visibility = View.VISIBLE
                                                requireView().findViewById<LinearLayout>(R.id.lt_empty).visibility = View.GONE
                                                // The loading dialog closes only on the matching
                                                // tag.
                                                loadingDialog?.dismiss()
                                            }
                                        }

                                    })
                                } else if (state == 1) {
                                    // The new sub-folder gets no json, so picking it later finds
                                    // null and leaves childDatasAll empty.
                                    val index = DocumentIndex()
                                    index.setSelected(true)
                                    index.name = content
                                    index.createTime = System.currentTimeMillis()
                                    index.itemType = 1
                                    // Added to childDatas so it shows in the list. It is also
                                    // added to groupDatas, which keeps the full parsed set.
                                    childDatas.add(index)
                                    groupDatas.add(index)
                                    val gson = Gson()
                                    // The parent's json is rewritten from groupDatas, meaning every
                                    // stored entry plus the new one. Only then is the parent row
                                    // updated.
                                    items[selectedIndex].json = gson.toJson(groupDatas)
                                    showLoadingDialog()
                                    // Only the parent row is written; the new sub-folder exists
                                    // nowhere but in that row's json.
                                    viewModel.update(items[selectedIndex], "dialog_update")
                                    viewModel.getDialogResult().observeOnce(this@SaveIndexDialog, object : Observer<String?> {
                                        override fun onChanged(t: String?) {
                                            if (t == "dialog_update") {
                                                // The list is shown because the open folder now has
                                                // at least the new sub-folder.
                                                requireView().findViewById<RecyclerView>(R.id.ry_save_index).visibility = View.VISIBLE
                                                requireView().findViewById<LinearLayout>(R.id.lt_empty).visibility = View.GONE
                                                // The adapter was last given childDatas when this
                                                // folder opened, and the new entry was appended to
                                                // that list, so a refresh is enough to show it.
                                                adapter!!.notifyDataSetChanged()
                                                loadingDialog?.dismiss()
                                            }
                                        }

                                    })
                                }
                            }
                        }
                    })
                    // The dialog acts on state as it is when confirm is pressed, not when this
                    // button was tapped.
                    createDialog.show()
                }

            })
        }
        requireView().findViewById<TextView>(R.id.tv_save).let {
            ClickHelper.bindClick(it, object :ClickHelper.OnClickAction{
                override fun perform() {
                    // Saving needs a folder to be open, so the button does nothing at the top
                    // level.
                    if (state == 1 || state == 2) {
                        // Nothing in this dialog dismisses this loading dialog after onSave, so
                        // closing it is left to the host.
                        showLoadingDialog()
                        // The indices passed along refer to items and childDatas as they are at
                        // this moment.
                        callback?.onSave(type, childDatasAll, state, selectedIndex, childIndex, childDatas, items)
                    }
                }

            })
        }
        // Goes back one level: state 2 becomes 1, and state 1 becomes 0. The state-1 check must
        // run first. If the state-2 branch ran first, it would set state to 1 and the next check
        // would drop straight to 0, skipping a level.
        requireView().findViewById<TextView>(R.id.tv_back_level).let {
            ClickHelper.bindClick(it, object :ClickHelper.OnClickAction{
                override fun perform() {
                    // This branch sets state to 0, so the state-2 check below is false on the same
                    // click.
                    if (state == 1) {
                        requireView().findViewById<TextView>(R.id.tv_new_create).isEnabled = true
                        requireView().findViewById<TextView>(R.id.tv_new_create).setBackgroundResource(R.drawable.sel_btn_new_doc_list_bg)
                        requireView().findViewById<TextView>(R.id.tv_new_create).setTextColor(resources.getColor(OcrR.color.colorAccent))
                        requireView().findViewById<TextView>(R.id.tv_title).text = "文档保存至'所有文档'"
                        // The title tip and the back button are hidden because there is no level
                        // above the top.
                        requireView().findViewById<TextView>(R.id.tv_title_tip).text = ""
                        requireView().findViewById<TextView>(R.id.tv_title_tip).visibility = View.GONE
                        requireView().findViewById<TextView>(R.id.tv_back_level).visibility = View.GONE
                        // Back at the top level, the adapter is handed items again, or the empty
                        // view is shown when there are none.
                        if (items.size > 0) {
                            requireView().findViewById<RecyclerView>(R.id.ry_save_index).visibility = View.VISIBLE
                            requireView().findViewById<LinearLayout>(R.id.lt_empty).visibility = View.GONE
                            adapter!!.setData(items)
                        } else {
                            requireView().findViewById<RecyclerView>(R.id.ry_save_index).visibility = View.GONE
                            requireView().findViewById<LinearLayout>(R.id.lt_empty).visibility = View.VISIBLE
                        }
                        state = 0
                    }
                    if (state == 2) {
                        // Creation is re-enabled because the user is back inside a folder, where
                        // it adds sub-folders.
                        requireView().findViewById<TextView>(R.id.tv_new_create).isEnabled = true
                        requireView().findViewById<TextView>(R.id.tv_new_create).setBackgroundResource(R.drawable.sel_btn_new_doc_list_bg)
                        requireView().findViewById<TextView>(R.id.tv_new_create).setTextColor(resources.getColor(OcrR.color.colorAccent))
                        // selectedIndex still points at the open top-level folder, so its name is
                        // restored in the title.
                        requireView().findViewById<TextView>(R.id.tv_title).text = "文档保存至'${items[selectedIndex].name}'"
                        // The tip under the title names the open folder again, and the sub-folder
                        // tip is hidden below.
                        requireView().findViewById<TextView>(R.id.tv_title_tip).text = items[selectedIndex].name.toString()
                        requireView().findViewById<TextView>(R.id.tv_title_tip).visibility = View.VISIBLE
                        requireView().findViewById<TextView>(R.id.tv_back_level).visibility = View.VISIBLE
                        requireView().findViewById<TextView>(R.id.tv_child_title_tip).visibility = View.GONE
                        // childDatas still holds the open folder's sub-folders, so no reparse is
                        // needed to show them again.
                        if (childDatas.size > 0) {
                            requireView().findViewById<RecyclerView>(R.id.ry_save_index).visibility = View.VISIBLE
                            requireView().findViewById<LinearLayout>(R.id.lt_empty).visibility = View.GONE
                            adapter!!.setData(childDatas)
                        } else {
                            requireView().findViewById<RecyclerView>(R.id.ry_save_index).visibility = View.GONE
                            requireView().findViewById<LinearLayout>(R.id.lt_empty).visibility = View.VISIBLE
                        }
                        // Dropping to state 1 keeps selectedIndex, so a later save still targets
                        // the same top-level folder.
                        state = 1
                    }
                }

            })
        }
        // The same listener serves every level; state decides what a click means.
        adapter!!.setOnItemClickListener(object : OnItemClickListener{
            override fun onItemClick(madapter: BaseListAdapter<*, *>, view: View, position: Int) {
                // Clicks are ignored while there are no top-level folders.
                if (items.size > 0) {
                    if (state == 0) {
                        // Position indexes items here because the adapter shows items in state 0.
                        selectedIndex = position
                        state = 1
                        // Creation stays enabled in state 1, where it adds a sub-folder to this
                        // folder.
                        requireView().findViewById<TextView>(R.id.tv_new_create).isEnabled = true
                        requireView().findViewById<TextView>(R.id.tv_new_create).setBackgroundResource(R.drawable.sel_btn_new_doc_list_bg)
                        requireView().findViewById<TextView>(R.id.tv_new_create).setTextColor(resources.getColor(OcrR.color.colorAccent))
                        // For a folder named "A", the title reads "文档保存至'A'" and the tip repeats
                        // the bare name.
                        requireView().findViewById<TextView>(R.id.tv_title).text = "文档保存至'${items[position].name}'"
                        requireView().findViewById<TextView>(R.id.tv_title_tip).text = items[position].name.toString()
                        requireView().findViewById<TextView>(R.id.tv_back_level).visibility = View.VISIBLE
                        requireView().findViewById<TextView>(R.id.tv_title_tip).visibility = View.VISIBLE

                        // Fresh lists replace those of any folder opened earlier, so its
                        // sub-folders never mix with this one's.
                        childDatas = mutableListOf()
                        groupDatas = mutableListOf()
                        // A folder with a null or empty json has no sub-folders, so childDatas
                        // and groupDatas stay empty and the empty view is shown.
                        if (!items[position].json.isNullOrEmpty()) {
                            // The TypeToken carries the generic element type, so Gson builds
                            // DocumentIndex objects rather than plain maps.
                            val typeToken = object : TypeToken<MutableList<DocumentIndex>>() {}.getType()
                            val tempList: MutableList<DocumentIndex> =
                                Gson().fromJson(items[position].json, typeToken)
                            tempList.let {
                                for (index in 0..<it.size) {
                                    // Same filter as the top level: only selected sub-folders are
                                    // shown, though every parsed entry stays in groupDatas.
                                    if (it[index].isSelected()) {
                                        childDatas.add(it[index])
                                    }
                                }
                                groupDatas = it
                            }
                        }
                        // An opened folder with no selected sub-folders shows the empty view, even
                        // if its json held unselected ones.
                        if (childDatas.size > 0) {
                            requireView().findViewById<RecyclerView>(R.id.ry_save_index).visibility = View.VISIBLE
                            requireView().findViewById<LinearLayout>(R.id.lt_empty).visibility = View.GONE
                        } else {
                            requireView().findViewById<RecyclerView>(R.id.ry_save_index).visibility = View.GONE
                            requireView().findViewById<LinearLayout>(R.id.lt_empty).visibility = View.VISIBLE
                        }
                        // The adapter is switched to the sub-folder list, so later positions index
                        // into childDatas, not items.
                        adapter!!.setData(childDatas)
                    } else if (state == 1) {
                        // Position now indexes childDatas, since the adapter was switched to it
                        // when the folder opened.
                        childIndex = position
                        state = 2
                        // Creation is disabled because the create handler has no branch for state
                        // 2.
                        requireView().findViewById<TextView>(R.id.tv_new_create).isEnabled = false
                        requireView().findViewById<TextView>(R.id.tv_new_create).setBackgroundResource(R.drawable.shape_btn_gray_stroke_bg)
                        requireView().findViewById<TextView>(R.id.tv_new_create).setTextColor(resources.getColor(R.color.s_hint_color))
                        // For example, a top-level folder "A" and a sub-folder "B" give
                        // "文档保存至'A>B'", or "文档移动至'A>B'" when type is 2.
                        requireView().findViewById<TextView>(R.id.tv_title).text = "文档${if (type == 2) "移动" else "保存"}至'${items[selectedIndex].name}>${childDatas[childIndex].name}'"
                        requireView().findViewById<TextView>(R.id.tv_title_tip).text = items[selectedIndex].name.toString()
                        requireView().findViewById<TextView>(R.id.tv_child_title_tip).visibility = View.VISIBLE
                        // The sub-folder's name is shown in its own tip below the folder's tip.
                        requireView().findViewById<TextView>(R.id.tv_child_title_tip).text = childDatas[childIndex].name.toString()
                        requireView().findViewById<TextView>(R.id.tv_back_level).visibility = View.VISIBLE
                        requireView().findViewById<TextView>(R.id.tv_title_tip).visibility = View.VISIBLE
                        // State 2 is a leaf selection: the list is hidden and creating folders is
                        // disabled.
                        requireView().findViewById<RecyclerView>(R.id.ry_save_index).visibility = View.GONE
                        requireView().findViewById<LinearLayout>(R.id.lt_empty).visibility = View.GONE

                        // Reset so that contents from a previously picked sub-folder are not
                        // carried into this save.
                        childDatasAll = mutableListOf()
                        // A sub-folder with null or empty json leaves childDatasAll empty, and
                        // that empty list is what onSave receives.
                        if (!childDatas[childIndex].json.isNullOrEmpty()) {
                            val typeToken = object : TypeToken<MutableList<DocumentIndex>>() {}.getType()
                            val tempList: MutableList<DocumentIndex> =
                                Gson().fromJson(childDatas[childIndex].json, typeToken)
                            // The entries are kept in full, selected or not.
                            childDatasAll.addAll(tempList)
                        }
                    } else {
                        // A click while in state 2 keeps creation disabled and shows the empty
                        // view in place of the hidden list.
                        requireView().findViewById<TextView>(R.id.tv_new_create).isEnabled = false
                        requireView().findViewById<TextView>(R.id.tv_new_create).setBackgroundResource(R.drawable.shape_btn_gray_stroke_bg)
                        requireView().findViewById<TextView>(R.id.tv_new_create).setTextColor(resources.getColor(R.color.s_hint_color))
                        requireView().findViewById<RecyclerView>(R.id.ry_save_index).visibility = View.GONE
                        requireView().findViewById<LinearLayout>(R.id.lt_empty).visibility = View.VISIBLE
                    }
                }
            }

        })
    }

    /**
     * One LoadingDialog2 is created and reused for every show.
     */
    private fun showLoadingDialog() {
        if (loadingDialog == null)
            loadingDialog = LoadingDialog2(mContext,1)
        // Shown through childFragmentManager, so it is a child of this dialog fragment.
        loadingDialog!!.show(childFragmentManager)
    }

    override fun initView(view: View?, savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // initViews runs only here, once the view exists, because everything it touches is reached
        // through requireView.
        initViews()
    }

    /**
     * Implemented by the host, which performs the actual save using the navigation state and the
     * lists of this dialog.
     */
    interface DocumentListFragment {
        /**
         * items and childDatas are the dialog's own lists passed by reference, so changes the host
         * makes to them are seen here.
         */
        fun onSave(
            type: Int,
            updataList: MutableList<DocumentIndex>,
            state: Int,
            selectedIndex: Int,
            childIndex: Int,
            childDatas: MutableList<DocumentIndex>,
            items: MutableList<DocumentIndex>
        )
    }
}

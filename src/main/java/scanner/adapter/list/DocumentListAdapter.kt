/*
 * Binds FolderItem records to rows: the name, the update time as yyyy-MM-dd HH:mm, a more button
 * for folders only, and the selection state. Selection lives on the items, so selectAll and
 * toggleSelect change data first and then redraw.
 */
package scanner.adapter.list

import android.app.Activity
import android.text.format.DateFormat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cq.scan.smsm.R
import scanner.data.bean.FolderItem
import scanner.data.bean.isFold
import scanner.data.bean.name

/** Rows of the documents list: a folder with its "more" button, a document with its select toggle. */
open class DocumentListAdapter(
    val activity: Activity, layout: Int = R.layout.duod_item_document,
    private val more: Int = R.id.iv_more, private val select: Int = R.id.iv_select
) : BaseQuickAdapter<FolderItem, BaseViewHolder>(layout) {

    init {
        // Registers the more and select views for the adapter's child-click callback. Their ids
        // come from the constructor, so a subclass with another layout passes its own.
        addChildClickViewIds(more, select)
    }

    override fun convert(holder: BaseViewHolder, item: FolderItem) {
        holder.setText(R.id.tv_name, item.name)
            .setText(R.id.tv_time, DateFormat.format("yyyy-MM-dd HH:mm", item.updateTime))
            .setGone(more, !item.isFold)
        // This is set on every bind, so a recycled row never keeps an earlier item's selected
        // state.
        holder.getView<android.view.View>(select).isSelected = item.isSelected
    }

    /** Shows [list] itself, not a copy: the list edits and sorts each level's list in place. */
    override fun setList(list: Collection<FolderItem>?) = setNewInstance(list as MutableList<FolderItem>?)

    fun selectAll(selected: Boolean) {
        data.forEach { it.isSelected = selected }
        notifyDataSetChanged()
    }

    fun toggleSelect(position: Int) {
        // position indexes data directly: a position outside it throws. Only that one row is
        // redrawn.
        data[position].isSelected = !data[position].isSelected
        notifyItemChanged(position)
    }
}

/*
 * Shows document pages with Glide, each with a tick whose selected state mirrors the item's
 * isChoose. Taps on the tick go to the child-click listener, and the update methods flip one tick
 * or set all of them.
 */
package com.gallery.adapter

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cq.scan.smsm.R
import com.items.bean.PhotoItem

/** The pages of a document in batch mode: each with a tick (iv_delete) that a tap turns on or off. */
class SelectableImageAdapter(private val activity: Context) : BaseQuickAdapter<PhotoItem, BaseViewHolder>(R.layout.item_photo_select) {
    init {
        addChildClickViewIds(R.id.iv_delete)
    }

    override fun convert(holder: BaseViewHolder, item: PhotoItem) {
        Glide.with(activity).load(item.path).into(holder.getView<ImageView>(R.id.iv_page))
        holder.getView<ImageView>(R.id.iv_delete).isSelected = item.isChoose
    }

    /**
     * position must lie inside the list; flipping twice restores the original tick.
     */
    fun updateItems(position: Int) {
        data[position].isChoose = !data[position].isChoose
        notifyItemChanged(position)
    }

    /**
     * Sets the flag on every item, then redraws the whole list.
     */
    fun updateAllItems(choose: Boolean) {
        data.forEach { it.isChoose = choose }
        notifyDataSetChanged()
    }
}

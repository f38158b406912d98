/*
 * Grid adapter for PicBean cells with two layouts, the type 4 camera tile and the type 1 photo.
 * The chosen cells are kept as a set of adapter positions, which setChooseOnePicture and
 * setChooseTwoPicture change in the same way and deleteAllChoosePicture clears. convert reads the
 * set to mark each photo's check view. None of these methods refreshes the list, so the caller
 * must notify the adapter.
 */
package com.torvefen.wweer.yutry.photopicker

import android.app.Activity
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cq.scan.smsm.R

/** The picker's grid: the camera tile, then the photos, each with its check mark. */
class ChoosePicAdapter(private val activity: Activity, data: MutableList<PicBean>, intentType: Int) :
    BaseMultiItemQuickAdapter<PicBean, BaseViewHolder>(data) {
    /**
     * These are positions, not urls, so inserting or removing cells makes the stored choices point
     * at other cells.
     */
    private val chosen = mutableSetOf<Int>()

    init {
        addItemType(4, R.layout.item_pick_camera)
        addItemType(1, R.layout.item_pick_photo)
        addChildClickViewIds(R.id.alcsz_crvhv_uqgb, R.id.kbpyw_ojnl)
    }

    fun deleteAllChoosePicture() = chosen.clear()

    fun setChooseOnePicture(position: Int, choose: Boolean) {
        if (choose) chosen.add(position) else chosen.remove(position)
    }

    fun setChooseTwoPicture(position: Int, choose: Boolean) = setChooseOnePicture(position, choose)

    override fun convert(holder: BaseViewHolder, item: PicBean) {
        // The camera tile has nothing to bind.
        if (item.itemType != 1) return
        Glide.with(activity).load(item.url).into(holder.getView<ImageView>(R.id.iv_pick_photo))
        holder.getView<ImageView>(R.id.kbpyw_ojnl).isSelected = holder.bindingAdapterPosition in chosen
    }
}

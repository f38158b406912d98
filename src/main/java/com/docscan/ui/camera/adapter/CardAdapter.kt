/*
 * Lists card types as CardInfo items, all unselected at first, and marks one as selected through
 * selectItem. Taps on the picture view go to the adapter's child-click listener.
 */
package com.docscan.ui.camera.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cq.scan.smsm.R
import com.ocrapi.model.CardInfo

/** The card types of the document camera's card picker, one picture and name each; the picked one is selected. */
class CardAdapter(types: List<String>) :
    BaseQuickAdapter<CardInfo, BaseViewHolder>(R.layout.item_camera_card, types.map { CardInfo(it, false) }.toMutableList()) {

    // Returns the adapter's own data list, not a separate list.
    val pages: List<CardInfo> get() = data

    init {
        addChildClickViewIds(R.id.iv_camera_card)
    }

    override fun convert(holder: BaseViewHolder, item: CardInfo) {
        holder.setText(R.id.tv_card_type, item.type)
        holder.getView<ImageView>(R.id.iv_camera_card).isSelected = item.selected
    }

    fun selectItem(position: Int) {
        // Only the item at position ends up selected; a position outside the list leaves none
        // selected.
        data.forEachIndexed { index, card -> card.selected = index == position }
        notifyDataSetChanged()
    }
}

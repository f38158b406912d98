/*
 * Binds card types to a list whose rows show a name and mark the picked card as selected.
 */
package com.cardmarket.adapter

import android.app.Activity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cq.scan.smsm.R
import com.ocrapi.model.CardInfo

/** The scan camera's card types; a tap on a name reaches the screen's item-child listener. */
class CardMarketAdapter(activity: Activity) : BaseQuickAdapter<CardInfo, BaseViewHolder>(R.layout.item_card_market) {
    init {
        addChildClickViewIds(R.id.tv_card_name)
    }

    override fun convert(holder: BaseViewHolder, item: CardInfo) {
        holder.setText(R.id.tv_card_name, item.type)
        holder.getView<android.view.View>(R.id.tv_card_name).isSelected = item.selected
    }

    /** Makes the card at [position] the picked one. */
    fun updateItem(position: Int) {
        // Exactly one card is left selected, or none if position is out of range. The whole list
        // is redrawn rather than only the two changed rows.
        data.forEachIndexed { i, card -> card.selected = i == position }
        notifyDataSetChanged()
    }
}

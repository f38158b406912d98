package com.docscan.ui.camera.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cq.scan.smsm.R

/** The card types of the document camera's card picker, one picture and name each; the picked one is selected. */
class CardAdapter(types: List<String>) :
    BaseQuickAdapter<CardAdapter.Card, BaseViewHolder>(R.layout.item_camera_card, types.map { Card(it) }.toMutableList()) {

    class Card(val type: String?, var selected: Boolean = false)

    val pages: List<Card> get() = data

    init {
        addChildClickViewIds(R.id.iv_camera_card)
    }

    override fun convert(holder: BaseViewHolder, item: Card) {
        holder.setText(R.id.tv_card_type, item.type)
        holder.getView<ImageView>(R.id.iv_camera_card).isSelected = item.selected
    }

    fun selectItem(position: Int) {
        data.forEachIndexed { index, card -> card.selected = index == position }
        notifyDataSetChanged()
    }
}

/*
 * Pager adapter over page file paths: each bind hands its path to Glide, which loads it into
 * iv_page, with requests tied to the activity's lifecycle.
 */
package com.wuusd.wwefg

import android.app.Activity
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cq.scan.smsm.R

/** The pages of a scan in a pager, one picture (its path) a page. */
class PhotoAdapter(private val activity: Activity) : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_photo_page) {
    override fun convert(holder: BaseViewHolder, item: String) {
        Glide.with(activity).load(item).into(holder.getView<ImageView>(R.id.iv_page))
    }
}

package com.wuusd.wwefg

import android.app.Activity
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.cq.scan.smsm.R

/** The pages of the preview's pager, one picture each; a page redrawn in place shows its new picture. */
class PhotoAdapter(private val activity: Activity) : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_preview_page) {
    override fun convert(holder: BaseViewHolder, item: String) {
        Glide.with(activity).load(item).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true)
            .into(holder.getView<ImageView>(R.id.ivPage))
    }
}

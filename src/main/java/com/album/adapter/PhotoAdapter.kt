/*
 * Binds each PhotoItem to a row layout, showing its name as text and loading its path as an image.
 */
package com.album.adapter

import android.app.Activity
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cq.scan.smsm.R
import com.dddfg.vvfgc.PhotoItem

/** The conversion album's list: each picture with its file name. */
class PhotoAdapter(private val activity: Activity) : BaseQuickAdapter<PhotoItem, BaseViewHolder>(R.layout.item_photo_album) {
    override fun convert(holder: BaseViewHolder, item: PhotoItem) {
        holder.setText(R.id.tv_name, item.name)
        // Glide.with(activity) ties the load to the activity's lifecycle, and into() cancels any
        // earlier load on a recycled view.
        Glide.with(activity).load(item.path).into(holder.getView<ImageView>(R.id.iv_photo))
    }
}

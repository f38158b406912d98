/*
 * Fills in only each row's title; no other FileItem field, not even isFolder, shapes the row.
 */
package com.app.adapter

import android.content.Context
import com.app.bean.FileItem
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cq.scan.smsm.R

/** The folder rows of the folder picker: one name per row. */
class FileAdapter(val mContext: Context) : BaseQuickAdapter<FileItem, BaseViewHolder>(R.layout.lormetec_item_folder) {
    override fun convert(holder: BaseViewHolder, item: FileItem) {
        // A null title shows as empty text.
        holder.setText(R.id.lormetec_folder_title, item.title)
    }
}

package app.ui.adapter

import android.content.Context
import app.data.entity.DocumentIndex
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cq.scan.smsm.R

/** The folder rows of the save-to-folder picker: one name per row. */
class SaveIndexAdapter(mContext: Context) :
    BaseQuickAdapter<DocumentIndex, BaseViewHolder>(R.layout.item_save_index) {

    /** Shows [list] itself, so later changes to it show after notifyDataSetChanged(). */
    fun setData(list: MutableList<DocumentIndex>) {
        setNewInstance(list)
    }

    override fun convert(holder: BaseViewHolder, item: DocumentIndex) {
        holder.setText(R.id.tv_name, item.name)
    }
}

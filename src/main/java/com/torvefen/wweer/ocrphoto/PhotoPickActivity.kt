/*
 * Loads every image path from MediaStore, newest first, into a grid adapter, and keeps the picks
 * in tap order. A tap toggles a picture unless the limit is reached, then rebinds that cell and
 * the count; done wraps the picks in a Photo and returns it.
 */
package com.torvefen.wweer.ocrphoto

import android.content.Intent
import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cq.scan.smsm.R
import com.dddsx.xcdfe.Photo
import com.eyyun.util.DateUtil
import com.eyyun.util.ToastUtils
import com.ui.main.base.BaseActivity
import java.io.File

/**
 * The document album: the pictures on the phone, newest first; the ones picked (at most
 * "isSelectorqNumber", or 20 when it is 0) go back as the pages of a scan, result 701 with "photos",
 * named for the "contentType" it was started with.
 */
class PhotoPickActivity : BaseActivity() {
    /**
     * The tap order here becomes the order of the scan's pages.
     */
    private val picked = mutableListOf<String>()
    private var max = 20
    private val adapter = object : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_photo_pick) {
        override fun convert(holder: BaseViewHolder, item: String) {
            val image = holder.getView<ImageView>(R.id.iv_pick)
            // The selected state comes from membership in picked, so rebinding a cell is enough to
            // show a tap.
            image.isSelected = item in picked
            Glide.with(image).load(item).into(image)
        }
    }

    override fun setLayoutId() = R.layout.activity_photo_pick

    override fun initView(savedInstanceState: Bundle?) {
        val selectorNumber = intent.getIntExtra("isSelectorqNumber", 0)
        if (selectorNumber > 0) max = selectorNumber
        findViewById<View>(R.id.tv_pick_back).setOnClickListener { finish() }
        findViewById<RecyclerView>(R.id.rv_pick).adapter = adapter
        adapter.setOnItemClickListener { _, _, position ->
            val path = adapter.data[position]
            // remove both unselects a picked picture and reports whether it was picked; the limit
            // applies only when it was not. With max 2 and [a, b] picked, tapping c shows the
            // toast, and tapping a leaves [b].
            if (!picked.remove(path)) {
                if (picked.size == max) ToastUtils.showShort("最多选择${max}张") else picked.add(path)
            }
            adapter.notifyItemChanged(position)
            showCount()
        }
        findViewById<View>(R.id.tv_pick_done).setOnClickListener {
            if (picked.isNotEmpty()) {
                // Named as the scan camera names a capture; started without a mode, the title is the date.
                val prefix = ScanCameraActivity.namePrefix(intent.getIntExtra("contentType", -1))
                val now = System.currentTimeMillis()
                // picked is copied, so later taps do not change the Photo. The prefix goes in as
                // type, the title adds the date, the card type is empty and the level is 0.
                val photo = Photo(picked.toMutableList(), prefix, prefix + DateUtil.convertMsToDate1(now), "", 0, now)
                setResult(701, Intent().putExtra("photos", photo))
                finish()
            }
        }
        showCount()
    }

    override fun initData() {
        val paths = mutableListOf<String>()
        // A null cursor leaves the album empty.
        contentResolver.query(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI, arrayOf(MediaStore.Images.Media.DATA),
            null, null, MediaStore.Images.Media.DATE_ADDED + " DESC"
        )?.use { cursor ->
            while (cursor.moveToNext()) {
                // Rows with no path, or whose file is gone, are skipped.
                cursor.getString(0)?.takeIf { File(it).exists() }?.let(paths::add)
            }
        }
        adapter.setList(paths)
    }

    private fun showCount() {
        findViewById<TextView>(R.id.tv_pick_done).text = getString(R.string.pick_done, picked.size, max)
    }
}

/*
 * Shows a single photo passed in through the launching intent: the Photo parcelable is read from
 * the "photos" extra and its first path is loaded into the image view with Glide, while the back
 * icon finishes the activity.
 */
package com.torvefen.wweer.wercm

import android.os.Bundle
import android.widget.ImageView
import android.widget.RelativeLayout
import app.util.network.AppConfig
import com.bumptech.glide.Glide
import com.cq.scan.smsm.R
import com.dddsx.xcdfe.Photo
import com.torvefen.wweer.kkkkj.BaseVMActivity
import com.velravio.OcrViewModel
import org.koin.androidx.viewmodel.ext.android.getViewModel

class PhotoPreviewActivity : BaseVMActivity<OcrViewModel>() {

    var photo:Photo? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_record_preview
    }

    override fun initViews() {

    }

    override fun initData(savedInstanceState: Bundle?) {
        AppConfig.fitStatusBar(this, findViewById<RelativeLayout>(R.id.rl_top))
        // Null when the activity was started without this extra, and then no image is loaded.
        photo = intent?.getParcelableExtra<Photo>("photos")
        photo?.let {
            // Requires paths to be non-null with at least one entry, because the !! and the index
            // 0 throw otherwise.
            Glide.with(this).load(it.paths!![0]).into(findViewById<ImageView>(R.id.iv_translation_content))
        }

        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
    }


    override fun release() {

    }

    override fun createPresenter(): OcrViewModel {
        // Resolved through Koin's getViewModel extension, scoped to this activity.
        return getViewModel()
    }
}

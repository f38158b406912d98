/*
 * Displays the first image of a Photo passed in the intent, with a close button and a native ad
 * container. Images are loaded in initView, and ads in initData.
 */
package com.app.ui.activity

import android.os.Bundle
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import app.login.session.loadNativeAd as loadGGNative
import com.bumptech.glide.Glide
import com.cq.scan.smsm.R
import com.dddsx.xcdfe.Photo
import com.eyyun.util.LayoutUtils
import com.eyyun.util.SpUtils
import com.scanner.app.base.BaseVmActivity
import com.app.viewmodel.FileViewModel
import org.koin.androidx.viewmodel.ext.android.getViewModel

class PhotoPreviewActivity : BaseVmActivity<FileViewModel>() {

    /**
     * Stays null if the intent has no "photos" extra, and then no image is loaded.
     */
    private var photos: Photo? = null

    override fun initView(savedInstanceState: Bundle?) {
        // Both flags are written as true every time this screen opens.
        SpUtils.set("isFirst", true)
        SpUtils.set("isFirst2", true)
        LayoutUtils.setPaddingSmart(this,findViewById<RelativeLayout>(R.id.ghipa_gurvbbg_bsxew))
        // Show the first image of the photo passed in by the caller
        intent?.let { photos = it.getParcelableExtra("photos") }
        // A null paths list or an empty one throws here, because of the !! and the [0] index.
        photos?.let {
            Glide.with(this)
            .load(it.paths!![0])
            .into(findViewById<ImageView>(R.id.iyjt_qdhn))
        }
        // The close icon just finishes the activity.
        findViewById<ImageView>(R.id.cgshuph_augmkyv_hjrx).setOnClickListener {
            finish()
        }

    }

    override fun initData() {

        // Puts a native ad into this FrameLayout container.
        loadGGNative(findViewById<FrameLayout>(R.id.ynfkmvq_snmwvb))

    }

    override fun startObserve() {
    }


    /**
     * Gets FileViewModel through Koin's getViewModel.
     */
    override fun initVM(): FileViewModel = getViewModel()

    override fun setLayoutId(): Int = R.layout.vcka_tqny_mvatryp
}

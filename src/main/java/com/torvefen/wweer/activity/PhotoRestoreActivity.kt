/*
 * Shows a picture passed in the intent and restores it on request. A click compresses its first
 * path with Luban, CompressListener fetches an OCR token, and OcrTokenListener uploads the picture
 * through the view model. StretchResultObserver then saves the answer and calls toComplate, which
 * switches the screen to renaming. The listeners work directly on this activity's internal fields,
 * so photos must be set before any click, and photoDaoBean exists only after a successful restore.
 */
package com.torvefen.wweer.activity

import android.os.Bundle
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import app.login.session.loadNativeAd as loadGGNative
import com.bumptech.glide.Glide
import com.cq.scan.smsm.R
import com.app.bean.FileItem
import com.dddsx.xcdfe.Photo
import com.eyyun.util.LayoutUtils
import com.eyyun.util.SpUtils
import com.eyyun.util.ClickUtils
import com.scanner.app.base.BaseVmActivity
import com.lormetec.dialog.CommonTipDialog
import com.lormetec.dialog.ImageProgressDialog
import com.lormetec.dialog.InputDialog
import com.velravio.OcrViewModel
import org.koin.androidx.viewmodel.ext.android.getViewModel
import top.zibin.luban.Luban

class PhotoRestoreActivity : BaseVmActivity<OcrViewModel>() {

    override fun setLayoutId(): Int {
        return R.layout.cpbsq_ivrblvm_lhafipy
    }

    /**
     * Read from the intent extra in initView; later uses dereference it with !!, so they expect it
     * non-null with at least one path.
     */
    internal var photos: Photo? = null

    /**
     * Created by the first next-step click and dismissed on each outcome of the restore.
     */
    internal var progressDialog: ImageProgressDialog? = null
    internal var photoDaoBean: FileItem? = null
    private var isLoad = false
    private var tipDialog: CommonTipDialog? = null
    internal var editContentDialog: InputDialog? = null

    override fun initData() {
    }

    override fun initView(savedInstanceState: Bundle?) {
        SpUtils.set("isFirst", true)
        SpUtils.set("isFirstHome", true)
        LayoutUtils.setPaddingSmart(this, findViewById<RelativeLayout>(R.id.ghipa_gurvbbg_bsxew))
        val intent = getIntent()
        if (intent != null) {
            photos = intent.getParcelableExtra("photos")
        }
        if (photos != null) {
            Glide.with(this)
                .load(photos!!.paths!![0])
                .into(findViewById<ImageView>(R.id.smkkfbe_dtuveum))
        }
        findViewById<ImageView>(R.id.cgshuph_augmkyv_hjrx).setOnClickListener {
            SpUtils.set("isFirst", true)
            finish()
        }
        findViewById<TextView>(R.id.hddmpvt_igibagb).setText("图像恢复")
        findViewById<TextView>(R.id.cpbhrjv_dswg).setText("下一步")


        ClickUtils.doubleClick(findViewById<TextView>(R.id.cpbhrjv_dswg), NextStepClickListener(this))
    }

    internal fun startTensile() {
        // ignoreBy(100) leaves files under 100 KB uncompressed.
        Luban.with(this)
            .load(photos!!.paths!![0])
            .ignoreBy(100)
            .setCompressListener(CompressListener(this))
            .launch()
    }

    override fun startObserve() {
        mViewModel.identityResult.observe(this, StretchResultObserver(this))
    }

    /**
     * Called once the restored file is saved: relabels the button to the rename action, shows the
     * photo's title and the restored image, and loads a native ad.
     */
    internal fun toComplate(path: String) {
        findViewById<TextView>(R.id.cpbhrjv_dswg).setText("重命名")
        findViewById<ImageView>(R.id.cgshuph_augmkyv_hjrx).setImageResource(R.mipmap.rkps_uzuozo_njjhba)
        findViewById<TextView>(R.id.hddmpvt_igibagb).text = photos!!.title
        Glide.with(this).load(path).into(findViewById<ImageView>(R.id.smkkfbe_dtuveum))
        loadGGNative(findViewById<FrameLayout>(R.id.zplrmsr_lvyu))
    }

    /**
     * Built on the first failure and reused; its confirm listener is set again on each call and
     * closes the screen.
     */
    internal fun showTip() {
        if (tipDialog == null) {
            tipDialog = CommonTipDialog(this, "", "图片恢复失败",false)
        }
        tipDialog!!.show()
        tipDialog!!.setConfirmListen(object : CommonTipDialog.OnClickListen {
            override fun onClickConfrim() {
                finish()
            }
        })
    }

    override fun initVM(): OcrViewModel = getViewModel()
}

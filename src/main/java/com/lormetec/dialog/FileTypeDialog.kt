/*
 * Shows a centered, cancelable dialog with a transparent background. Three option handlers each
 * set type and swap background images on three ImageViews, so the chosen view gets fsjoj_habnw and
 * the other two get pklqp_qulca_slcrcw. onCreate sets the layout and window before initView runs,
 * and initView stores the views that the handlers later dereference with !!. The confirm handler
 * chooses a writer from type, passes the returned path to listener.sure, and then dismisses.
 */
package com.lormetec.dialog

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import app.login.session.loadNativeAd as loadGGNative
import com.eyyun.util.ClickUtils
import com.cq.scan.smsm.R
import app.ocr.auth.FileSaver as FileUtils

/**
 * Lets the user pick a file type. Confirm then writes the picked type (PDF of the images, Word
 * or text of the content) and hands the returned path to the listener.
 */
class FileTypeDialog constructor(
    private val activity: Activity,
    private val id: Long? = 0,
    private val content: String? = null,
    private val images: List<String>? = null
) : Dialog(activity, R.style.ytlucpz_anarqsg_aepun) {

    private var type = 0 // 1:PDF 2:Word 3:Txt
    private var ivPdf: ImageView? = null
    private var ivDoc: ImageView? = null
    private var ivTxt: ImageView? = null
    var listener: OnSelectButtonListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.xqdahmi_fxqdxb_asvgtl)
        setCanceledOnTouchOutside(true)
        setCancelable(true)
        window!!.attributes.gravity = Gravity.CENTER
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // initView runs after setContentView because its findViewById calls need the inflated
        // layout.
        initView()
    }

    private fun initView() {
        // Called with two arguments, unlike AdDialog's call that also passes 1, and without
        // AdDialog's BasisTask checks.
        loadGGNative(activity, findViewById<FrameLayout>(R.id.ikqyo_jjkwzm_laemp))
        ivPdf = findViewById(R.id.kfwt_vpamw)
        ivDoc = findViewById(R.id.ivmdkj_dgesx)
        ivTxt = findViewById(R.id.ouovisk_ymel_omubbd)

        // ClickUtils.doubleClick registers each handler. The three option handlers differ only in
        // the type they set and in which ImageView gets fsjoj_habnw.
        ClickUtils.doubleClick(findViewById(R.id.dnjswwf_azjr), object : ClickUtils.OnEvent {
            override fun onEventClick() {
                type = 1;
                ivPdf!!.setBackgroundResource(R.mipmap.fsjoj_habnw);
                ivDoc!!.setBackgroundResource(R.mipmap.pklqp_qulca_slcrcw);
                ivTxt!!.setBackgroundResource(R.mipmap.pklqp_qulca_slcrcw);
            }
        })
        ClickUtils.doubleClick(findViewById(R.id.wntdzof_uwzsb_ukbsbc), object : ClickUtils.OnEvent {
            override fun onEventClick() {
                type = 2;
                ivPdf!!.setBackgroundResource(R.mipmap.pklqp_qulca_slcrcw);
                ivDoc!!.setBackgroundResource(R.mipmap.fsjoj_habnw);
                ivTxt!!.setBackgroundResource(R.mipmap.pklqp_qulca_slcrcw);
            }
        })
        ClickUtils.doubleClick(findViewById(R.id.kgmaww_ugaul_muxrby), object : ClickUtils.OnEvent {
            override fun onEventClick() {
                type = 3;
                ivPdf!!.setBackgroundResource(R.mipmap.pklqp_qulca_slcrcw);
                ivDoc!!.setBackgroundResource(R.mipmap.pklqp_qulca_slcrcw);
                ivTxt!!.setBackgroundResource(R.mipmap.fsjoj_habnw);
            }
        })
        ClickUtils.doubleClick(findViewById(R.id.biffik_qmsvyyl_jhkll), object : ClickUtils.OnEvent {
            override fun onEventClick() {
                // id must be non-null here, since !! throws on null. The file is written even with
                // no listener set; with no type picked it is text.
                listener?.sure(
                    if (type == 1) FileUtils.writePdf(activity, id!!, images)
                    else FileUtils.writeTxtToFile(activity, id!!, content, if (type == 2) "doc" else "txt")
                )
                // dismiss runs only after the write and the listener call have returned.
                dismiss()
            }
        })
    }

    /**
     * sure receives the String returned by FileUtils.writePdf or writeTxtToFile.
     */
    interface OnSelectButtonListener {
        fun sure(path: String)
    }

    /**
     * This does the same as assigning the public listener property, and passing null clears it.
     */
    fun setOnSelectButtonListener(listener: OnSelectButtonListener?) {
        this.listener = listener
    }

}

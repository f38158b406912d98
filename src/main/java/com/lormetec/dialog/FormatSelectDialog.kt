/*
 * Lets the user pick a target conversion format from radio buttons and hands the chosen label to
 * an OnClickListen callback. The overrides give BaseDialog the layout id, a 0.8f width scale and
 * null animations. init then hides the button for the current format, records each tap into
 * action, and loads a native ad into a FrameLayout. Confirm reports action only when it is
 * non-empty and a listener is set.
 */
package com.lormetec.dialog

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import app.login.session.loadNativeAd as loadGGNative
import app.login.session.loadInterstitialAd as loadInter
import com.cq.scan.smsm.R
import com.eyyun.util.ToastUtils

class FormatSelectDialog(context: Context, var format: String?) : BaseDialog(context) {

    /**
     * Holds the trimmed label of the most recently tapped format button. It stays empty until a
     * tap, so confirm shows a toast instead of calling the listener.
     */
    private var action: String = ""

    override fun getContentViewId(): Int = R.layout.iycc_zxpbm_pwarybp

    override fun setWidthScale(): Float {
        return 0.8f
    }

    override fun setEnterAnim(): Nothing? {
        return null
    }

    override fun setExitAnim(): Nothing? {
        return null
    }

    override fun init() {
            var tv_title = findViewById<TextView>(R.id.hddmpvt_igibagb)
            tv_title.text = "目标格式"

       val tv_cancel = findViewById<TextView>(R.id.ckukc_whtyhtz_ogpgekw)
        tv_cancel.setOnClickListener {
            // The cast needs mcontext to be an Activity, or it throws ClassCastException. The
            // cancel button closes the dialog only through the callback passed to loadInter, not
            // directly.
            loadInter(mcontext as Activity){
                dismiss()
            }
        }

           // hide the option that matches the current format
           format?.let {
               // Matching is exact and case-sensitive, so only png, jpg, bmp, webp, heic and gif
               // hide a button. Null, "PNG" or "pdf" leave every option visible.
               when(it){
                   "png"->{ val rb_png = findViewById<RadioButton>(R.id.sgrn_zczbf)
                       rb_png.visibility = View.GONE}
                   "jpg"->{ val rb_jpg = findViewById<RadioButton>(R.id.nmnpx_iczlvz_ugrpfqi)
                       rb_jpg.visibility = View.GONE}
                   "bmp"->{ val rb_bmp = findViewById<RadioButton>(R.id.xsaj_bjsfbbp_qutjct)
                       rb_bmp.visibility = View.GONE}
                   "webp"->{ val rb_webp = findViewById<RadioButton>(R.id.jiym_kiitvrc)
                       rb_webp.visibility = View.GONE}
                   "heic"->{ val rb_heic = findViewById<RadioButton>(R.id.kgehs_mhntz_waph)
                       rb_heic.visibility = View.GONE}
                   "gif"->{ val rb_gif = findViewById<RadioButton>(R.id.iibu_dgfg_jsgd)
                       rb_gif.visibility = View.GONE}
               }
           }

        // Each format handler stores its trimmed label in action and then calls clearCheck on a
        // radio group. The jpg, png, bmp and webp handlers clear one group, and the heic, gif and
        // pdf handlers clear another.
        val rb_jpg = findViewById<RadioButton>(R.id.nmnpx_iczlvz_ugrpfqi)
        rb_jpg.setOnClickListener {
            action =rb_jpg.text.toString()
            // For example, a button labelled " webp " yields "webp". A later tap on any other
            // button overwrites it, so only the last tap counts.
            action = action.trim()
            val rg_pdf = findViewById<RadioGroup>(R.id.zrqrfhg_mtkk_scuipdr)
            rg_pdf.clearCheck()
        }
        val rb_png = findViewById<RadioButton>(R.id.sgrn_zczbf)
        rb_png.setOnClickListener {
            action = rb_png.text.toString()
            action = action.trim()
            val rg_pdf = findViewById<RadioGroup>(R.id.zrqrfhg_mtkk_scuipdr)
            rg_pdf.clearCheck()
        }
        val rb_bmp = findViewById<RadioButton>(R.id.xsaj_bjsfbbp_qutjct)
        rb_bmp.setOnClickListener {
            action = rb_bmp.text.toString()
            action = action.trim()
            val rg_pdf = findViewById<RadioGroup>(R.id.zrqrfhg_mtkk_scuipdr)
            rg_pdf.clearCheck()
        }
        val rb_webp = findViewById<RadioButton>(R.id.jiym_kiitvrc)
        rb_webp.setOnClickListener {
            action = rb_webp.text.toString()
            action = action.trim()
            val rg_pdf = findViewById<RadioGroup>(R.id.zrqrfhg_mtkk_scuipdr)
            rg_pdf.clearCheck()
        }
        val rb_heic = findViewById<RadioButton>(R.id.kgehs_mhntz_waph)
        rb_heic.setOnClickListener {
            action = rb_heic.text.toString()
            action = action.trim()
            val rg_pdf = findViewById<RadioGroup>(R.id.ainc_oehg)
            rg_pdf.clearCheck()
        }

        val rb_gif= findViewById<RadioButton>(R.id.iibu_dgfg_jsgd)
        rb_gif.setOnClickListener {
            action = rb_gif.text.toString()
            action = action.trim()
            val rg_pdf = findViewById<RadioGroup>(R.id.ainc_oehg)
            rg_pdf.clearCheck()
        }

        val rb_pdf = findViewById<RadioButton>(R.id.izvxelb_ptlrzpk_zafthtl)
        rb_pdf.setOnClickListener {
            action = rb_pdf.text.toString()
            action = action.trim()
            val rg_pdf = findViewById<RadioGroup>(R.id.ainc_oehg)
            rg_pdf.clearCheck()
        }

         val tv_confirm = findViewById<TextView>(R.id.cihiyy_vxqvznr_foolw)
           tv_confirm.setOnClickListener {
               // With no listener set, the tap does nothing at all, not even the toast. With a
               // listener set, an empty action keeps the dialog open.
               onClickListen?.let {listen->
                   if (action.isEmpty()){
                       ToastUtils.showShort("请选择转换格式")
                   }else{
                       listen.onClickConfrim(action)
                       dismiss()
                   }
               }
           }
        // The ad slot gets the argument 1 passed as is, and the same Activity cast rule as the
        // cancel handler applies.
        var frameLayout = findViewById<FrameLayout>(R.id.zplrmsr_lvyu)
        (mcontext as Activity).loadGGNative(frameLayout, 1)
    }

    /**
     * Also set through setConfirmListen. Only one listener is held, so setting it again replaces
     * the earlier one.
     */
    var onClickListen:OnClickListen?=null
    interface OnClickListen{
        /**
         * Receives the button's label text as shown, which need not match the lowercase keys used
         * for format.
         */
        fun onClickConfrim(content:String)
    }

    fun setConfirmListen(listen:OnClickListen){
        this.onClickListen = listen
    }

}

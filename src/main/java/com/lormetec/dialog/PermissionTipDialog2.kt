/*
 * Explains a denied permission and tells the user where to enable it in system settings, with the
 * app name read from resources. Code 1 picks camera wording, 2 storage and 3 location; any other
 * value leaves the layout's default texts. init fills the texts, wires the confirm button to the
 * optional listener and then dismiss, wires the other button to dismiss only, and loads a native
 * ad into a frame. setPermisstip changes the wording afterwards.
 */
package com.lormetec.dialog

import android.app.Activity
import android.content.Context
import android.widget.FrameLayout
import android.widget.TextView
import app.login.session.loadNativeAd as loadGGNative
import com.cq.scan.smsm.R

class PermissionTipDialog2(context:Context,var code:Int) : BaseDialog(context) {

    override fun getContentViewId() = R.layout.uppdebq_vwdgx_gcyx
    override fun setWidthScale(): Float = 0.8f


    interface OnSelectQuitListener {
        fun sure()
    }

    var listener: OnSelectQuitListener? = null
    /**
     * Holds the constructor context, copied in the init block, because the context parameter is
     * not kept as a property.
     */
    var tcontext:Context?=null
    override fun setEnterAnim(): Nothing? {
        return null
    }

    override fun setExitAnim(): Nothing? {
        return null
    }

    init {
        tcontext=context
    }
    override fun init() {
        // The title and message are built the same way for each code; only the permission name in
        // the text changes.
        if (code==1){
            findViewById<TextView>(R.id.qpdp_znzo_baopwo).setText("无法使用相机")
            findViewById<TextView>(R.id.onaes_oqsy_mxdgqlc).setText("在【设置】>【应用程序】>【"+tcontext?.resources?.getString(com.qq.e.R.string.app_name)+"】>【权限】>【相机】中启用照相机")
        }else if (code==2){
            findViewById<TextView>(R.id.qpdp_znzo_baopwo).setText("无法使用存储权限")
            findViewById<TextView>(R.id.onaes_oqsy_mxdgqlc).setText("在【设置】>【应用程序】>【"+tcontext?.resources?.getString(com.qq.e.R.string.app_name)+"】>【权限】>【存储】中启用照片存储权限")
        }else if (code==3){
            findViewById<TextView>(R.id.qpdp_znzo_baopwo).setText("无法使用位置权限")
            findViewById<TextView>(R.id.onaes_oqsy_mxdgqlc).setText("在【设置】>【应用程序】>【"+tcontext?.resources?.getString(com.qq.e.R.string.app_name)+"】>【权限】>【位置】中启用位置权限")
        }
        // The listener is notified before dismissing. With no listener set, the confirm button
        // only closes the dialog.
        findViewById<TextView>(R.id.yweot_npepqmc_ojdirf).setOnClickListener {
            if (listener != null) {
                listener!!.sure()
            }
            dismiss()
        }
        findViewById<TextView>(R.id.ckukc_whtyhtz_ogpgekw).setOnClickListener {
            dismiss()
        }
        // Ad loading assumes the context is an Activity; any other Context makes the cast throw.
        if (tcontext!=null){
            val gg=findViewById<FrameLayout>(R.id.zplrmsr_lvyu)
            (tcontext as Activity).loadGGNative(gg,1)
        }
    }
    /**
     * Stores the new code as well as updating the texts, so a later init shows the same wording.
     * The safe calls skip any view that findViewById does not find instead of failing.
     */
    fun setPermisstip(type:Int){
        code=type
        if (type==1){
            findViewById<TextView>(R.id.qpdp_znzo_baopwo)?.setText("无法使用相机")
            findViewById<TextView>(R.id.onaes_oqsy_mxdgqlc)?.setText("在【设置】>【应用程序】>【"+tcontext?.resources?.getString(com.qq.e.R.string.app_name)+"】>【权限】>【相机】中启用照相机")
        }else if (type==2){
            findViewById<TextView>(R.id.qpdp_znzo_baopwo)?.setText("无法使用存储权限")
            findViewById<TextView>(R.id.onaes_oqsy_mxdgqlc)?.setText("在【设置】>【应用程序】>【"+tcontext?.resources?.getString(com.qq.e.R.string.app_name)+"】>【权限】>【存储】中启用照片存储权限")
        }else if (type==3){
            findViewById<TextView>(R.id.qpdp_znzo_baopwo)?.setText("无法使用位置权限")
            findViewById<TextView>(R.id.onaes_oqsy_mxdgqlc)?.setText("在【设置】>【应用程序】>【"+tcontext?.resources?.getString(com.qq.e.R.string.app_name)+"】>【权限】>【位置】中启用位置权限")
        }
    }
    fun setOnSelectButtonListener(listener: OnSelectQuitListener?) {
        this.listener = listener
    }
}

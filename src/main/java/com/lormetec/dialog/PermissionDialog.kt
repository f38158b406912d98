/*
 * Asks the user to grant a permission, choosing its message from type, and reports only the sure
 * button to an optional OnSelectQuitListener. init wires sure to call the listener and then
 * dismiss, and cancel to just dismiss. It then loads a native ad into a FrameLayout and finally
 * overwrites the message text for known types.
 */
package com.lormetec.dialog

import android.app.Activity
import android.widget.FrameLayout
import android.widget.TextView
import app.login.session.loadNativeAd as loadGGNative
import com.cq.scan.smsm.R

class PermissionDialog(var activity: Activity,var type:Int = 0) : BaseDialog(activity) {

    override fun getContentViewId(): Int = R.layout.emaatud_jazmgg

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

        val tv_sure = findViewById<TextView>(R.id.yweot_npepqmc_ojdirf)
        tv_sure.setOnClickListener {
            if (listener != null) {
                listener!!.sure()
            }
            dismiss()
        }
        val tv_cancel = findViewById<TextView>(R.id.ckukc_whtyhtz_ogpgekw)
        tv_cancel.setOnClickListener {
            dismiss()
        }
        var frameLayout:FrameLayout = findViewById<FrameLayout>(R.id.jyiu_woryy_mwmmgtp)
        activity.loadGGNative(frameLayout,1)
       // Types 0 and 1 share one message and type 2 gets another. Any other value, such as 3,
       // keeps whatever text the layout defines.
       when(type){
           0,1->{
               val tv_content_info = findViewById<TextView>(R.id.onaes_oqsy_mxdgqlc)
               tv_content_info?.text = "需要访问您的“存储权限”，用于读取和写入相册内容，请开启权限"
           }
           2->{
               // 需要访问您的“相机权限”
               val tv_content_info = findViewById<TextView>(R.id.onaes_oqsy_mxdgqlc)
               tv_content_info?.text = "需要访问您的“相机权限”，才能拍摄图片和视频，请开启权限，方便您继续使用功能"
           }
       }
    }

    /**
     * Only one listener is kept, and while it is null, sure just closes the dialog.
     */
    var listener: OnSelectQuitListener? = null
    fun setOnSelectButtonListener(listener: OnSelectQuitListener?) {
        this.listener = listener
    }

    interface OnSelectQuitListener {
        fun sure()
    }
}

/*
 * Shows a dialog at 0.8 width telling the user a permission cannot be used, with the settings path
 * to enable it and the app name from R.string.app_name inside that path. The type given at
 * construction decides the title and body when bindViews runs. setPermissionType can later store a
 * new type and rewrite the same two texts. The setting button runs the ConfirmListener and then
 * dismisses the dialog, cancel only dismisses it, and a native ad is loaded into fl_container.
 */
package app.export.dialog

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.widget.FrameLayout
import android.widget.TextView
import app.login.session.loadNativeAd
import com.cq.scan.smsm.R

class PermissionTipDialog(context: Context, permissionType: Int) : BaseTipDialog(context) {
    private var listener: ConfirmListener? = null
    /**
     * Codes are 1 camera, 2 storage and 3 location. Any other value keeps the layout's own title
     * and body.
     */
    private var permissionType: Int = permissionType
    /**
     * Read through safe calls for the app name in each message and cast to Activity for the ad.
     */
    private var context: Context? = context

    /**
     * Stores the type so that a later bindViews applies it, and also rewrites the title and body
     * in place through safe calls, so a dialog whose views already exist can switch its text. A
     * value outside 1 to 3 is stored but changes no text.
     */
    fun setPermissionType(permissionType: Int) {
        this.permissionType = permissionType
        when (permissionType) {
            1 -> {
                val permissionTipWmTitle = findViewById<TextView>(R.id.permission_tip_wm_title)
                permissionTipWmTitle?.text = "无法使用相机"

                val tvPermissionContent = findViewById<TextView>(R.id.tv_permission_content)
                tvPermissionContent?.text = "在【设置】>【应用程序】>【${context?.resources?.getString(R.string.app_name)}】>【权限】>【相机】中启用照相机"
            }
            2 -> {
                val permissionTipWmTitle = findViewById<TextView>(R.id.permission_tip_wm_title)
                permissionTipWmTitle?.text = "无法使用存储权限"

                val tvPermissionContent = findViewById<TextView>(R.id.tv_permission_content)
                tvPermissionContent?.text = "在【设置】>【应用程序】>【${context?.resources?.getString(R.string.app_name)}】>【权限】>【存储】中启用照片存储权限"
            }
            3 -> {
                val permissionTipWmTitle = findViewById<TextView>(R.id.permission_tip_wm_title)
                permissionTipWmTitle?.text = "无法使用位置权限"

                val tvPermissionContent = findViewById<TextView>(R.id.tv_permission_content)
                tvPermissionContent?.text = "在【设置】>【应用程序】>【${context?.resources?.getString(R.string.app_name)}】>【权限】>【位置】中启用位置权限"
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_permission_tip_layout_tz
    }

    override fun getContainerView(): Nothing? {
        return null
    }

    override fun getTitleView(): Nothing? {
        return null
    }

    fun getConfirmListener(): ConfirmListener? {
        return listener
    }

    fun setConfirmListener(listener: ConfirmListener?) {
        this.listener = listener
    }


    override fun getWidthRatio(): Float {
        return 0.8f
    }

    @SuppressLint("SetTextI18n")
    override fun bindViews() {
        // Same titles and bodies as setPermissionType, chosen from the stored type, so a changed
        // message must be edited in both places to stay consistent.
        if (permissionType == 1) {
            val permissionTipWmTitle = findViewById<TextView>(R.id.permission_tip_wm_title)
            permissionTipWmTitle.text = "无法使用相机"

            val tvPermissionContent = findViewById<TextView>(R.id.tv_permission_content)
            tvPermissionContent.text = "在【设置】>【应用程序】>【${context?.resources?.getString(R.string.app_name)}】>【权限】>【相机】中启用照相机"
        } else if (permissionType == 2) {
            val permissionTipWmTitle = findViewById<TextView>(R.id.permission_tip_wm_title)
            permissionTipWmTitle.text = "无法使用存储权限"

            val tvPermissionContent = findViewById<TextView>(R.id.tv_permission_content)
            tvPermissionContent.text = "在【设置】>【应用程序】>【${context?.resources?.getString(R.string.app_name)}】>【权限】>【存储】中启用照片存储权限"
        } else if (permissionType == 3) {
            val permissionTipWmTitle = findViewById<TextView>(R.id.permission_tip_wm_title)
            permissionTipWmTitle.text = "无法使用位置权限"

            val tvPermissionContent = findViewById<TextView>(R.id.tv_permission_content)
            tvPermissionContent.text = "在【设置】>【应用程序】>【${context?.resources?.getString(R.string.app_name)}】>【权限】>【位置】中启用位置权限"
        }
        findViewById<TextView>(R.id.bt_setting).setOnClickListener {
            listener?.onConfirm()
            dismiss()
        }

        findViewById<TextView>(R.id.tv_cancle).setOnClickListener {
            dismiss()
        }

        // The ad is requested only when context is non-null, and the context is cast to Activity
        // because loadNativeAd takes one.
        val activity = context as Activity?
        if (activity != null) {
            loadNativeAd(
                activity,
                findViewById<FrameLayout>(R.id.fl_container),
                1
            )
        }
    }


    fun interface ConfirmListener {
        fun onConfirm()
    }
}

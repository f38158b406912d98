/*
 * Shows a dialog at 0.8 width that asks the user to turn on a permission. showPermissionMessage
 * picks the body text for storage, camera or location. The setting button runs the ConfirmListener
 * and then dismisses the dialog, while cancel only dismisses it. bindViews also loads a native ad
 * into fl_a_c.
 */
package app.export.dialog

import android.app.Activity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import app.login.session.loadNativeAd
import com.cq.scan.smsm.R

class PermissionSettingDialog(activity: Activity) : BaseTipDialog(activity) {
    private var listener: ConfirmListener? = null

    /**
     * Kept as an Activity because loadNativeAd in bindViews takes the activity rather than a plain
     * context.
     */
    val activity: Activity = activity

    override fun getLayoutId(): Int {
        return R.layout.dialog_permission_content_pop_layout_tz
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

    /**
     * @param permissionType 权限类型：0 存储，1 相机，2 定位
     */
    fun showPermissionMessage(permissionType: Int) {
        // Codes here are 0 storage, 1 camera and 2 location, unlike PermissionTipDialog, which
        // uses 1 camera, 2 storage and 3 location. Any other value leaves the current body text
        // unchanged.
        when (permissionType) {
            0 -> {
                val tvPermissionContent = findViewById<TextView>(R.id.tv_permission_content)
                tvPermissionContent?.text = "需要访问您的“存储权限”，用于读取和写入相册内容，请开启权限"

            }
            1 -> {
                val tvPermissionContent = findViewById<TextView>(R.id.tv_permission_content)
                tvPermissionContent?.text = "需要访问您的“相机权限”，才能拍摄图片和视频，请开启权限，方便您继续使用功能"
            }
            2 -> {
                val tvPermissionContent = findViewById<TextView>(R.id.tv_permission_content)
                tvPermissionContent?.text = "该功能需要获取定位权限才可正常使用"
            }
        }
    }


    override fun getWidthRatio(): Float {
        return 0.8f
    }

    override fun bindViews() {
        // The listener is called before dismiss, and a null listener still lets the button close
        // the dialog.
        findViewById<TextView>(R.id.bt_setting).setOnClickListener {
            listener?.onConfirm()
            dismiss()
        }

        findViewById<TextView>(R.id.tv_cancle).setOnClickListener {
            dismiss()
        }

        loadNativeAd(
            activity,
            findViewById<FrameLayout>(R.id.fl_a_c),
            1
        )
    }


    fun interface ConfirmListener {
        fun onConfirm()
    }
}

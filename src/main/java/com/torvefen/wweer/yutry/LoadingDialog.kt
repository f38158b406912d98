/*
 * A BaseDialog over effect_loading_dialog with no animations; setCancelable(false) keeps back from
 * closing it, so whoever shows it must dismiss it.
 */
package com.torvefen.wweer.yutry

import android.app.Activity
import com.cq.scan.smsm.R
import com.lormetec.dialog.BaseDialog

/** The spinner shown while a picture is with the effect server. */
class LoadingDialog(activity: Activity) : BaseDialog(activity) {
    override fun getContentViewId(): Int = R.layout.effect_loading_dialog

    override fun setWidthScale(): Float = 0f

    override fun setEnterAnim(): Nothing? = null

    override fun setExitAnim(): Nothing? = null

    override fun init() {
        setCancelable(false)
    }
}

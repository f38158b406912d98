/*
 * A BaseDialog over effect_error_dialog at 0.8 of the width, with no enter or exit animation;
 * tapping tv_effect_error_know dismisses it, the only close action set up here.
 */
package com.torvefen.wweer.yutry

import android.app.Activity
import android.widget.TextView
import com.cq.scan.smsm.R
import com.lormetec.dialog.BaseDialog

/** Tells that the effect failed; its button closes it. */
class ErrorDialog(activity: Activity) : BaseDialog(activity) {
    override fun getContentViewId(): Int = R.layout.effect_error_dialog

    override fun setWidthScale(): Float = 0.8f

    override fun setEnterAnim(): Nothing? = null

    override fun setExitAnim(): Nothing? = null

    override fun init() {
        findViewById<TextView>(R.id.tv_effect_error_know).setOnClickListener { dismiss() }
    }
}

package com.lormetec.dialog

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.view.Window
import com.cq.scan.smsm.R

/**
 * Base of this package's centred dialogs: the content layout, the width as a share of the screen,
 * optional enter and exit animators, then init() to bind the views. The layout is read in onCreate,
 * so a subclass may take it from its own fields.
 */
abstract class BaseDialog(context: Context) : Dialog(context, R.style.ytlucpz_anarqsg_aepun) {

    var mcontext: Context? = context

    /** The content layout. */
    abstract fun getContentViewId(): Int

    /** Width as a share of the screen width; 0 wraps the content. */
    abstract fun setWidthScale(): Float

    /** Animator run on the content when the dialog shows. */
    abstract fun setEnterAnim(): AnimatorSet?

    /** Animator run on the content before the dialog closes. */
    abstract fun setExitAnim(): AnimatorSet?

    /** Binds the views once the content is set. */
    abstract fun init()

    override fun onCreate(savedInstanceState: Bundle?) {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        setContentView(getContentViewId())
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window!!.setGravity(Gravity.CENTER)
        val scale = setWidthScale()
        window!!.setLayout(
            if (scale == 0f) ViewGroup.LayoutParams.WRAP_CONTENT
            else (context.resources.displayMetrics.widthPixels * scale).toInt(),
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        init()
    }

    override fun show() {
        super.show()
        setEnterAnim()?.let {
            it.setTarget(window!!.decorView)
            it.start()
        }
    }

    override fun dismiss() {
        val exit = setExitAnim()
        if (exit == null || !isShowing) {
            super.dismiss()
            return
        }
        exit.setTarget(window!!.decorView)
        exit.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super@BaseDialog.dismiss()
            }
        })
        exit.start()
    }
}

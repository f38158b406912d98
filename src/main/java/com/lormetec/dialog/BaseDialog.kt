/*
 * Drives subclass dialogs from onCreate: no title bar, the subclass layout, centred gravity, width
 * from setWidthScale, then init. show plays the enter animator after showing, and dismiss hands
 * the real dismissal to dismissAfter together with the exit animator.
 */
package com.lormetec.dialog

import android.animation.AnimatorSet
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.Window
import app.export.dialog.dismissAfter
import app.export.dialog.fitWindow
import app.export.dialog.playOnWindow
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
        // A window feature must be requested before the content is set, so this comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        setContentView(getContentViewId())
        window!!.setGravity(Gravity.CENTER)
        fitWindow(setWidthScale())
        // init runs after setContentView so that subclasses can find their views.
        init()
    }

    override fun show() {
        super.show()
        playOnWindow(setEnterAnim())
    }

    /**
     * super.dismiss runs inside dismissAfter's callback, not directly.
     */
    override fun dismiss() = dismissAfter(setExitAnim()) { super.dismiss() }
}

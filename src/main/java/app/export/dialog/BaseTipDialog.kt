/*
 * Builds centred dialogs whose subclasses override small hooks rather than lifecycle methods.
 * onCreate drops the title bar, sets the layout, sizes the window and then binds the views;
 * onStart runs the enter animator on the window, and dismiss runs the exit animator before really
 * closing. Each hook delegates along a chain: layout id to layout res, width ratio to dim amount,
 * setupViews to bindViews to initViews, and each animator to the first non-null of three. A
 * subclass that overrides any link in a chain changes the result.
 */
package app.export.dialog

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.ViewGroup
import android.view.Window

/**
 * Base of the centred tip dialogs: content view, width as a share of the screen, optional enter and
 * exit animators. Subclasses name the same hooks in several ways; each name leads to one hook here.
 */
abstract class BaseTipDialog(val mContext: Context) : Dialog(mContext) {

    val hostContext: Context get() = mContext

    fun getActivity(): Context = mContext

    /** The content layout. */
    open fun getLayoutId(): Int = getLayoutRes()

    open fun getLayoutRes(): Int = 0

    /** Width as a share of the screen width; 0 wraps the content. */
    open fun getWidthRatio(): Float = getDimAmount()

    open fun getDimAmount(): Float = 0.8f

    /** Animator run on the content when the dialog shows. */
    open fun getEnterAnimator(): AnimatorSet? = getHeaderView() ?: getContainerView() ?: getOptionalView()

    open fun getHeaderView(): AnimatorSet? = null

    open fun getContainerView(): AnimatorSet? = null

    open fun getOptionalView(): AnimatorSet? = null

    /** Animator run on the content before the dialog closes. */
    open fun getAnimationId(): AnimatorSet? = getFooterView() ?: getTitleView() ?: getOptionalFooter()

    open fun getFooterView(): AnimatorSet? = null

    open fun getTitleView(): AnimatorSet? = null

    open fun getOptionalFooter(): AnimatorSet? = null

    /** Binds the views once the content is set. */
    open fun setupViews() = bindViews()

    open fun bindViews() = initViews()

    open fun initViews() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        // Must come before setContentView; the window rejects feature requests once content has
        // been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        fitWindow(getWidthRatio())
        setupViews()
    }

    override fun onStart() {
        super.onStart()
        playOnWindow(getEnterAnimator())
    }

    override fun dismiss() = dismissAfter(getAnimationId()) { super.dismiss() }
}

/** A transparent window [ratio] of the screen wide (0 wraps the content). */
internal fun Dialog.fitWindow(ratio: Float) {
    window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    // For ratio 0.8 on a screen 1080 px wide, the window is 864 px wide; the height always wraps.
    window!!.setLayout(
        if (ratio == 0f) ViewGroup.LayoutParams.WRAP_CONTENT
        else (context.resources.displayMetrics.widthPixels * ratio).toInt(),
        ViewGroup.LayoutParams.WRAP_CONTENT
    )
}

internal fun Dialog.playOnWindow(animator: AnimatorSet?) {
    animator?.let {
        // The decor view is the whole window, so the animator moves everything the dialog shows.
        it.setTarget(window!!.decorView)
        it.start()
    }
}

/** Closes with [close] once [exit] has run on the window; at once without one. */
internal fun Dialog.dismissAfter(exit: AnimatorSet?, close: () -> Unit) {
    if (exit == null || !isShowing) {
        close()
        return
    }
    // super.dismiss runs only from onAnimationEnd, which an animator also reaches when it is
    // cancelled, so the window closes even if the exit is cut short.
    exit.addListener(object : AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator) = close()
    })
    playOnWindow(exit)
}

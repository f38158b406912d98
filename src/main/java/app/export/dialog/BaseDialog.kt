/*
 * Gives dialogs built on BaseDialogFragment default hooks: a width ratio of 1, layout and
 * animation ids of 0, not cancelable, hasNoTitle false. onDialogViewCreated forwards the view to
 * initView for subclasses to fill in.
 */
package app.export.dialog

import android.os.Bundle
import android.view.View

/**
 * DialogFragment 基类
 */
open class BaseDialog : BaseDialogFragment() {


    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun getWidthRatio(): Float {
        return 1f
    }

    override fun getLayoutId(): Int {
        return 0
    }

    override fun onDialogViewCreated(view: View, savedInstanceState: Bundle?) {
        initView(view, savedInstanceState)
    }

    /** The same hook under the name some subclasses override. */
    open fun initView(view: View?, savedInstanceState: Bundle?) {
    }

    override fun getAnimationId(): Int {
        return 0
    }

    override fun isCancelable(): Boolean {
        return false
    }

    override fun hasNoTitle(): Boolean {
        return false
    }

}

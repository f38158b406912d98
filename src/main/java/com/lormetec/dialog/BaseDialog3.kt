/*
 * Concrete subclass of BaseDialogFragment that answers every hook with a fixed value: zero for the
 * layout id, offsets and both animations, a width scale of 1, centered gravity, false for every
 * flag, and empty bodies for view setup and dismissal, so subclasses override only the hooks they
 * need.
 */
package com.lormetec.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.View

open class BaseDialog3 : BaseDialogFragment() {

    override fun getLayoutId(): Int {
        return 0
    }

    override fun setWidthScale(): Float {
        return 1f
    }


    override fun getX(): Int {
        return 0
    }


    override fun getY(): Int {
        return 0
    }


    override fun animIn(): Int {
        return 0
    }

    override fun animOut(): Int {
        return 0
    }


    override fun viewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
    }


    override fun dismissDialog() {
    }


    override fun dimAmountIsZero(): Boolean {
        return false
    }

    override fun hasTitle(): Boolean {
        return false
    }

    override fun isCancelable(): Boolean {
        return false
    }

    override fun getGravity(): Int {
        return Gravity.CENTER
    }

}

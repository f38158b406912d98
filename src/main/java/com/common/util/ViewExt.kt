/*
 * Adds a click extension to View that hands the view to block through ClickHelper's bound action.
 */
package com.common.util

import android.view.View
import app.util.network.ClickHelper

/** A click listener that ignores a double tap. */
fun View.click(block: (View) -> Unit) = ClickHelper.bindClick(this, object : ClickHelper.OnClickAction {
    override fun perform() = block(this@click)
})

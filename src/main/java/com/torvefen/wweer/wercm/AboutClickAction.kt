/*
 * Settings-row action for PPPTU: it opens AboutActivity above the current screen, with no extras.
 */
package com.torvefen.wweer.wercm

import android.content.Intent
import app.util.network.ClickHelper
import com.app.ui.activity.AboutActivity

/** 关于我们. */
class AboutClickAction(private val activity: PPPTU) : ClickHelper.OnClickAction {
    override fun perform() {
        activity.startActivity(Intent(activity, AboutActivity::class.java))
    }
}

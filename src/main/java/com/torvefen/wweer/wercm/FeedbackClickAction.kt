/*
 * Settings-row action for PPPTU: it opens FeedbackActivity above the current screen, with no
 * extras.
 */
package com.torvefen.wweer.wercm

import android.content.Intent
import app.util.network.ClickHelper
import com.app.ui.activity.FeedbackActivity

/** 意见反馈. */
class FeedbackClickAction(private val activity: PPPTU) : ClickHelper.OnClickAction {
    override fun perform() {
        activity.startActivity(Intent(activity, FeedbackActivity::class.java))
    }
}

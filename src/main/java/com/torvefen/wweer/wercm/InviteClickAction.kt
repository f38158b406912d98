/*
 * Settings-row action that shares plain text through a chooser titled 邀请好友; the text is only the
 * app_name string, with no link or other content.
 */
package com.torvefen.wweer.wercm

import android.content.Intent
import app.util.network.ClickHelper
import com.cq.scan.smsm.R

/** 邀请好友: shares the app's name through the system share sheet. */
class InviteClickAction(private val activity: PPPTU) : ClickHelper.OnClickAction {
    override fun perform() {
        val intent = Intent(Intent.ACTION_SEND).setType("text/plain")
            .putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.app_name))
        activity.startActivity(Intent.createChooser(intent, "邀请好友"))
    }
}

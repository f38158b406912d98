/*
 * Settings-row action that only calls PPPTU.showLogoutDialog; the confirm and the clearing happen
 * there.
 */
package com.torvefen.wweer.wercm

import app.util.network.ClickHelper

/** 注销账号: the confirm, then the account is cleared and the app left. */
class DeleteUserClickAction(private val activity: PPPTU) : ClickHelper.OnClickAction {
    override fun perform() = activity.showLogoutDialog()
}

/*
 * Opens AgreementPage for the URL stored under detailed_list_agreement; open does not use the
 * trailing 0.
 */
package com.torvefen.wweer.wercm

import app.util.network.ClickHelper
import common.web.util.agreement.AgreementPage

/** 个人信息收集清单: the page the splash stored. */
class DetailedClickAction(private val activity: PPPTU) : ClickHelper.OnClickAction {
    override fun perform() {
        AgreementPage.open(activity, "detailed_list_agreement", "个人信息收集清单", 0)
    }
}

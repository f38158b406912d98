/*
 * Opens AgreementPage for the URL stored under sdk_list_agreement; open does not use the trailing
 * 0.
 */
package com.torvefen.wweer.wercm

import app.util.network.ClickHelper
import common.web.util.agreement.AgreementPage

/** 第三方SDK目录: the page the splash stored. */
class SdkClickAction(private val activity: PPPTU) : ClickHelper.OnClickAction {
    override fun perform() {
        AgreementPage.open(activity, "sdk_list_agreement", "第三方SDK目录", 0)
    }
}

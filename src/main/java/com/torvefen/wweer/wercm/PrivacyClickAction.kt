/*
 * Opens AgreementPage for the URL stored under privacy_agreement; open does not use the trailing
 * 0.
 */
package com.torvefen.wweer.wercm

import app.util.network.ClickHelper
import common.web.util.agreement.AgreementPage

/** 隐私政策: the page the splash stored. */
class PrivacyClickAction(private val activity: PPPTU) : ClickHelper.OnClickAction {
    override fun perform() {
        AgreementPage.open(activity, "privacy_agreement", "隐私政策", 0)
    }
}

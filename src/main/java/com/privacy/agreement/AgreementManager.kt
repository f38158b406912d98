/*
 * Stores the privacy-consent answer under one SpUtils key; gotToken lives only in memory, so it
 * starts false at every launch.
 */
package com.privacy.agreement

import com.eyyun.util.SpUtils

/** The user's consent to the privacy agreement, kept in the app's store. */
object AgreementManager {
    private const val KEY = "agreement_agree"

    fun saveAgreement(agree: Boolean) = SpUtils.set(KEY, agree)

    fun isAgree(): Boolean = SpUtils.getBoolean(KEY)

    /** Whether the OCR access token was got (OcrAuthManager, LegacyOcrAuthManager). */
    var gotToken: Boolean = false
}

/*
 * Thin wrappers: isEmpty is true for null or zero length only, and the phone check forwards as is.
 */
package common.text.util

import android.text.TextUtils

object StringUtils {
    /** A mainland mobile number, as app.login.session.isPhoneNumber tells it. */
    fun isPhoneNumber(phone: String): Boolean = app.login.session.isPhoneNumber(phone)

    fun isEmpty(s: String?): Boolean = TextUtils.isEmpty(s)
}

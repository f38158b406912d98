package common.text.util

object StringUtils {
    /** A mainland mobile number: 11 digits, 1 then 3-9 (as app.login.session.isPhoneNumber). */
    fun isPhoneNumber(phone: String): Boolean = Regex("^1[3-9]\\d{9}$").matches(phone)
}

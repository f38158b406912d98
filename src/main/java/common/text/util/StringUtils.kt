package common.text.util

object StringUtils {
    /** A mainland mobile number, as app.login.session.isPhoneNumber tells it. */
    fun isPhoneNumber(phone: String): Boolean = app.login.session.isPhoneNumber(phone)
}

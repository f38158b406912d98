/*
 * Write side only: one setter passing the Boolean straight to SpUtils.
 */
package app.user.config

import com.eyyun.util.SpUtils

/** The login flag, the "is_login" key of the app's one store that isLoggedIn() reads. */
object LoginState {
    fun setLoggedIn(loggedIn: Boolean) = SpUtils.set("is_login", loggedIn)
}

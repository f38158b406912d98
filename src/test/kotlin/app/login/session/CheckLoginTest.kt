/*
 * Drives the checkLogin extension on a host activity from the base test class. When the stored
 * "is_login" flag is unset, checkLogin returns false, skips the action and starts
 * SmsLoginActivity. When the flag is true, it returns true and runs the action in place.
 */
package app.login.session

import com.client.ui.login.SmsLoginActivity
import com.eyyun.util.SpUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testutil.AppTest

@RunWith(RobolectricTestRunner::class)
class CheckLoginTest : AppTest() {

    @Test
    fun loggedOutItOpensTheLoginAndRunsNothing() {
        val activity = host()
        var ran = false
        assertFalse(activity.checkLogin { ran = true })
        assertFalse(ran)
        assertEquals(SmsLoginActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun loggedInItRunsTheAction() {
        SpUtils.set("is_login", true)
        val activity = host()
        var ran = false
        assertTrue(activity.checkLogin { ran = true })
        assertTrue(ran)
        // nextStartedActivity is null when no start was recorded, so logging in opened no login
        // screen.
        assertNull(shadowOf(activity).nextStartedActivity)
    }
}

/*
 * Robolectric tests drive the SMS-code login screen from end to end against the test server that
 * AppTest provides. Each test opens the activity, calls requestCode to type the fixed phone number
 * and read back the code the server recorded, then calls login to enter a code, tick the agreement
 * if asked, and press the button. Replies arrive asynchronously, so waitFor polls for a toast or
 * for the activity to finish before anything is asserted. A login counts as successful on result
 * code 200 plus the is_login, login_phone and login_token values in SpUtils, and as failed when
 * those are absent.
 */
package com.client.ui.login

import android.text.Spanned
import android.text.style.ClickableSpan
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.cq.scan.smsm.R
import com.eyyun.util.SpUtils
import common.web.util.agreement.AgreementPage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import testutil.AppTest

@RunWith(RobolectricTestRunner::class)
class SmsLoginActivityTest : AppTest() {
    private val phone = "13812345678"

    /**
     * setup() drives the activity through create, start and resume, so the views exist and respond
     * to clicks before a test touches them.
     */
    private fun open() = Robolectric.buildActivity(SmsLoginActivity::class.java).setup().get()

    /** Types the phone, taps "get code" and returns the code the server issued for it. */
    private fun SmsLoginActivity.requestCode(): String {
        findViewById<EditText>(R.id.et_phone).setText(phone)
        findViewById<TextView>(R.id.tv_get_sms).performClick()
        // The send finishes asynchronously; if the wait runs out without the toast, the assertion
        // on the next line reports it.
        waitFor { ShadowToast.getTextOfLatestToast() == "短信发送成功" }
        assertEquals("短信发送成功", ShadowToast.getTextOfLatestToast())
        // Taking the code from the server keeps every test independent of which code was issued.
        return server.lastSmsCode(phone)
    }

    private fun SmsLoginActivity.login(code: String, agree: Boolean = true) {
        findViewById<EditText>(R.id.et_sms).setText(code)
        // One click ticks the agreement only if it starts unticked, and the refusal test relies on
        // that untouched state being unticked.
        if (agree) findViewById<ImageView>(R.id.iv_select_agree).performClick()
        findViewById<TextView>(R.id.tv_btn).performClick()
    }

    @Test
    fun theCodeTheServerSentLogsIn() {
        val screen = open()
        val code = screen.requestCode()
        screen.login(code)
        waitFor { screen.isFinishing }
        assertTrue(screen.isFinishing)
        assertEquals(200, shadowOf(screen).resultCode)
        assertTrue(SpUtils.getBoolean("is_login"))
        assertEquals(phone, SpUtils.getString("login_phone"))
        assertTrue(SpUtils.getString("login_token").isNotEmpty())
    }

    @Test
    fun aStaleTokenIsRenewedAndTheLoginGoesThrough() {
        // A token stored before the screen opens must not block login, and afterwards the stored
        // value must differ from it.
        SpUtils.set("login_token", "stale")
        val screen = open()
        screen.login(screen.requestCode())
        waitFor { screen.isFinishing }
        assertEquals(200, shadowOf(screen).resultCode)
        assertTrue(SpUtils.getBoolean("is_login"))
        assertNotEquals("stale", SpUtils.getString("login_token"))
    }

    @Test
    fun aWrongCodeShowsTheServersErrorAndDoesNotLogIn() {
        val screen = open()
        val code = screen.requestCode()
        // This builds a wrong code from the right one by adding one, wrapping at 10000 and padding
        // back to four digits, so it always differs from a four-digit code: "0420" becomes "0421",
        // and "9999" becomes "0000".
        screen.login(((code.toInt() + 1) % 10000).toString().padStart(4, '0'))
        waitFor { ShadowToast.getTextOfLatestToast() == "验证码错误" }
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast())
        assertFalse(screen.isFinishing)
        assertFalse(SpUtils.getBoolean("is_login"))
    }

    @Test
    fun withoutTheAgreementTickedLoginIsRefused() {
        val screen = open()
        // No wait is used here, so the refusal toast must appear during the click itself, and the
        // empty token shows that nothing was stored.
        screen.login(screen.requestCode(), agree = false)
        assertEquals("登录需要同意用户协议", ShadowToast.getTextOfLatestToast())
        assertFalse(screen.isFinishing)
        assertFalse(SpUtils.getBoolean("is_login"))
        assertTrue(SpUtils.getString("login_token").isEmpty())
    }

    @Test
    fun theAgreementLinkOpensTheAgreementPage() {
        val screen = open()
        val text = screen.findViewById<TextView>(R.id.tv_agreement).text as Spanned
        val user = text.indexOf("《用户协议》")
        // getSpans over the first character of the link text must find exactly one ClickableSpan,
        // or single() throws; that includes a missing link, where indexOf gives -1. Calling
        // onClick directly performs the tap on the link.
        text.getSpans(user, user + 1, ClickableSpan::class.java).single().onClick(screen.window.decorView)
        val page = shadowOf(screen).nextStartedActivity
        assertEquals(AgreementPage::class.java.name, page.component!!.className)
        assertEquals("user_agreement", page.getStringExtra("key"))
    }
}

/*
 * Robolectric tests cover the splash activity's consent and start-up flow. launch() starts the
 * launcher activity, follow() starts whatever a given activity last launched, advance lets the
 * splash's delayed steps run, and setChannel picks the build channel; all of these come from
 * AppTest. The tests check that the agreement dialog appears on first run and that consent is
 * stored by AgreementManager. Agreeing leads to MainActivity only after the timers run, and later
 * launches skip the dialog. The tests also check that agreement URLs are saved in SpUtils either
 * from the server or as fixed values, depending on the channel, and how a channel asks for the
 * phone-state permission.
 */
package com.cq.scan.smsm.ui.splash

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.KeyEvent
import android.webkit.WebView
import android.widget.TextView
import com.cq.scan.smsm.R
import com.eyyun.util.SpUtils
import com.lormetec.dialog.PermissionDialog2
import com.privacy.agreement.AgreementManager
import com.ui.main.MainActivity
import common.web.util.agreement.AgreementPage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import testutil.AppTest

@RunWith(RobolectricTestRunner::class)
class SplashActivityZsTest : AppTest() {

    /**
     * The cast throws if some other dialog, such as the permission explanation, is the most recent
     * one.
     */
    private fun agreementDialog() = ShadowDialog.getLatestDialog() as AgreementDialog

    @Test
    fun firstRunShowsTheAgreementDialog() {
        val splash = launch().get()
        assertTrue(splash is SplashActivityZs)
        assertTrue(agreementDialog().isShowing)
        assertFalse(AgreementManager.isAgree())
    }

    @Test
    fun declineFinishesTheSplash() {
        val splash = launch().get()
        agreementDialog().findViewById<TextView>(R.id.tv_disagree).performClick()
        assertTrue(splash.isFinishing)
        assertFalse(AgreementManager.isAgree())
        // A null next intent proves that declining starts no other activity.
        assertNull(shadowOf(splash).nextStartedActivity)
    }

    @Test
    fun agreeSavesConsentAndOpensHomeOnceTheTimersRun() {
        val splash = launch().get()
        agreementDialog().findViewById<TextView>(R.id.tv_agree).performClick()
        assertTrue(AgreementManager.isAgree())
        // Consent alone does not leave the splash; navigation waits until advance lets the timers
        // fire.
        assertFalse(splash.isFinishing)
        advance(2)
        assertTrue(splash.isFinishing)
        // peekNextStartedActivity leaves the intent queued, unlike nextStartedActivity, which
        // consumes it.
        val home = shadowOf(splash).peekNextStartedActivity()
        assertEquals(MainActivity::class.java.name, home.component!!.className)
        assertEquals("splash", home.getStringExtra("tag"))
        // Masking the flags checks only CLEAR_TOP, whatever other flags the intent carries.
        assertTrue(home.flags and Intent.FLAG_ACTIVITY_CLEAR_TOP != 0)
        val main = follow(splash).get()
        // The home tab starts selected, and selecting the tools tab must deselect it.
        assertTrue(main.findViewById<TextView>(R.id.tv_tab_home).isSelected)
        main.findViewById<TextView>(R.id.tv_tab_tools).performClick()
        assertTrue(main.findViewById<TextView>(R.id.tv_tab_tools).isSelected)
        assertFalse(main.findViewById<TextView>(R.id.tv_tab_home).isSelected)
    }

    @Test
    fun aSecondLaunchSkipsTheDialog() {
        launch()
        agreementDialog().findViewById<TextView>(R.id.tv_agree).performClick()
        advance(5)
        // Clearing the recorded dialogs means the null check on the second launch sees only that
        // launch, while the consent saved by the first launch persists.
        ShadowDialog.reset()
        val second = launch().get()
        assertNull(ShadowDialog.getLatestDialog())
        advance(2)
        assertEquals(MainActivity::class.java.name, shadowOf(second).nextStartedActivity.component!!.className)
    }

    @Test
    fun backIsSwallowed() {
        val splash = launch().get()
        // A true return means the back key was consumed, and the splash must still be running.
        assertTrue(splash.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)))
        assertFalse(splash.isFinishing)
    }

    @Test
    fun agreementUrlsComeFromTheServerAndTheLinksOpenThem() {
        val splash = launch().get()
        // Only the detailed-list key is awaited, so the assertions that follow rely on the other
        // three URLs being stored no later than it.
        waitFor { SpUtils.getString("detailed_list_agreement").isNotEmpty() }
        assertEquals(server.baseUrl() + "agreement/privacy.html", SpUtils.getString("privacy_agreement"))
        assertEquals(server.baseUrl() + "agreement/user.html", SpUtils.getString("user_agreement"))
        assertEquals(server.baseUrl() + "agreement/sdk-list.html", SpUtils.getString("sdk_list_agreement"))
        assertEquals(server.baseUrl() + "agreement/detailed-list.html", SpUtils.getString("detailed_list_agreement"))

        val text = agreementDialog().findViewById<TextView>(R.id.tv_agreement_content).text as Spanned
        val privacy = text.indexOf("《隐私政策》")
        text.getSpans(privacy, privacy + 1, ClickableSpan::class.java).single().onClick(splash.window.decorView)
        val page = follow(splash).get()
        assertTrue(page is AgreementPage)
        // The WebView is taken as the first child of the page's content view, and its last loaded
        // URL must match the stored privacy URL.
        val web = page.window.decorView.findViewById<android.view.ViewGroup>(android.R.id.content).getChildAt(0) as WebView
        assertEquals(SpUtils.getString("privacy_agreement"), shadowOf(web).lastLoadedUrl)
    }

    @Test
    fun theBaiduChannelKeepsTheFixedUrls() {
        // For this channel the stored URLs are fixed strings rather than server-based ones, and
        // they are checked right after launch with no wait.
        setChannel("baidu")
        launch()
        assertEquals(
            "https://h5.provider.example/protocol-config/smsm/13478238946143858552b3e6aa66a737.html",
            SpUtils.getString("privacy_agreement")
        )
        assertEquals(
            "https://h5.provider.example/protocol-config/smsm/30e43258fc7541edb9b37721a28d9364.html",
            SpUtils.getString("detailed_list_agreement")
        )
    }

    @Test
    fun anLmChannelAsksForThePhonePermissionWithItsExplanationOnce() {
        setChannel("xxlm")
        val splash = launch().get()
        agreementDialog().findViewById<TextView>(R.id.tv_agree).performClick()
        // Idling the main looper for 500 ms runs the delayed step that shows the explanation
        // dialog and requests the permission.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500))
        val explanation = ShadowDialog.getLatestDialog() as PermissionDialog2
        assertTrue(explanation.isShowing)
        assertEquals("设备权限", explanation.findViewById<TextView>(R.id.ftspiw_iwur).text.toString())
        val request = shadowOf(splash).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.READ_PHONE_STATE), request.requestedPermissions.toList())
        // The denial is delivered by hand; it must close the explanation without stopping
        // navigation to MainActivity, and it stores permissdialog_isShow.
        splash.onRequestPermissionsResult(
            request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED)
        )
        assertFalse(explanation.isShowing)
        advance(5)
        assertEquals(MainActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
        assertTrue(SpUtils.getBoolean("permissdialog_isShow"))

        // within two days a new launch neither asks nor explains again
        ShadowDialog.reset()
        val second = launch().get()
        assertNull(ShadowDialog.getLatestDialog())
        // The second activity must not have requested any permission at all.
        assertNull(shadowOf(second).lastRequestedPermission)
    }
}

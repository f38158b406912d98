/*
 * Drives the PPPTU screen through Robolectric and checks what its rows, login state and account
 * deletion do to the stored preferences, the consent flag and the document database. Each test
 * seeds the state it needs through SpUtils, AgreementManager or FileDatabase before open(),
 * because the screen reads that state while it is set up. Taps go through tap(), which idles the
 * main looper so that posted work has run before the asserts. started() empties the queue of
 * started intents first, so it answers only what one tap asked for. Network work goes to the stub
 * server from AppTest and is awaited with waitFor.
 */
package com.torvefen.wweer.wercm

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import com.app.bean.FileItem
import com.app.ui.activity.AboutActivity
import com.app.ui.activity.FeedbackActivity
import com.app.viewmodel.FileViewModel
import com.client.ui.login.SmsLoginActivity
import com.cq.scan.smsm.R
import com.cq.scan.smsm.ui.splash.AgreementDialog
import com.eyyun.util.SpUtils
import com.lormetec.dialog.CancelAccountDialog
import com.lormetec.dialog.CommonTipDialog
import com.privacy.agreement.AgreementManager
import common.web.util.agreement.AgreementPage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import testutil.AppTest

@RunWith(RobolectricTestRunner::class)
class PPPTUTest : AppTest() {
    private val phone = "13812345678"

    /**
     * setup() runs the activity through create, start and resume, so anything a test seeds must be
     * written before this call.
     */
    private fun open() = Robolectric.buildActivity(PPPTU::class.java).setup().get()

    private fun PPPTU.text(id: Int) = findViewById<TextView>(id).text.toString()

    /** What a tap on the row asked to start. */
    private fun PPPTU.started(row: Int): Intent {
        // Without this, an intent left over from an earlier tap would be returned instead of this
        // row's.
        shadowOf(this).clearNextStartedActivities()
        findViewById<View>(row).tap()
        // Robolectric hands back the oldest queued intent and removes it from the queue.
        return shadowOf(this).nextStartedActivity
    }

    /**
     * Writes the three keys that a logged-in session is read from; the masked-phone asserts expect
     * this phone number.
     */
    private fun logIn() {
        SpUtils.set("is_login", true)
        SpUtils.set("login_phone", phone)
        SpUtils.set("login_token", "t")
    }

    @Test
    fun loggedOutTheAvatarLogsInThroughTheSmsScreenAndThePageShowsTheMaskedPhone() {
        val mine = open()
        // When logged out, the phone label holds the prompt text and the logout row is hidden.
        assertEquals("点击头像登录", mine.text(R.id.tv_phone))
        assertEquals(View.GONE, mine.findViewById<View>(R.id.tv_logout).visibility)

        mine.findViewById<ImageView>(R.id.iv_user_img).tap()
        // The avatar starts the login screen for a result, with request code 100.
        val asked = shadowOf(mine).nextStartedActivityForResult
        assertEquals(100, asked.requestCode)
        // The login screen is built by hand with the intent that was asked for, as Android would
        // start it.
        val login = Robolectric.buildActivity(SmsLoginActivity::class.java, asked.intent).setup().get()
        login.findViewById<EditText>(R.id.et_phone).setText(phone)
        login.findViewById<TextView>(R.id.tv_get_sms).performClick()
        // The code is known only once the stub server has recorded an SMS for this phone, so the
        // test polls for it before typing it in.
        waitFor { server.lastSmsCode(phone) != null }
        login.findViewById<EditText>(R.id.et_sms).setText(server.lastSmsCode(phone))
        login.findViewById<ImageView>(R.id.iv_select_agree).performClick()
        login.findViewById<TextView>(R.id.tv_btn).performClick()
        // The submit is answered asynchronously; finishing shows that login is done and that its
        // result code is set.
        waitFor { login.isFinishing }
        // Passes the login screen's result code back under the original intent, as the system
        // would after that screen finishes.
        shadowOf(mine).receiveResult(asked.intent, shadowOf(login).resultCode, null)

        // Masking keeps the first three and the last four digits: 13812345678 becomes 138****5678.
        assertEquals("138****5678", mine.text(R.id.tv_phone))
        assertEquals("退出登录", mine.text(R.id.tv_logout))
        assertEquals(View.VISIBLE, mine.findViewById<View>(R.id.tv_logout).visibility)
    }

    @Test
    fun logoutClearsTheLogin() {
        logIn()
        val mine = open()
        assertEquals("138****5678", mine.text(R.id.tv_phone))
        // Logout must reset all three keys written by logIn: false for the flag and empty strings
        // for the phone and the token.
        mine.findViewById<TextView>(R.id.tv_logout).tap()
        assertFalse(SpUtils.getBoolean("is_login"))
        assertEquals("", SpUtils.getString("login_phone"))
        assertEquals("", SpUtils.getString("login_token"))
        assertEquals("点击头像登录", mine.text(R.id.tv_phone))
    }

    @Test
    fun deletingTheAccountClearsLoginConsentAndRecordsAndLeavesSoTheNextLaunchAsksAgain() {
        logIn()
        AgreementManager.saveAgreement(true)
        // A record is written straight to the database so that the deletion can be seen to empty
        // it; use closes the database afterwards.
        FileViewModel.FileDatabase(app).use { it.insert(FileItem().apply { title = "doc" }) }
        val mine = open()
        mine.findViewById<View>(R.id.rl_delete_user).tap()
        // The delete row opens a CancelAccountDialog; tapping the given view in it starts the
        // deletion, as the toast that follows shows.
        val dialog = ShadowDialog.getLatestDialog() as CancelAccountDialog
        dialog.findViewById<TextView>(R.id.biffik_qmsvyyl_jhkll).tap()
        assertEquals("已注销，3s后将自动退出应用", ShadowToast.getTextOfLatestToast())
        // The screen stays open until the looper clock passes the three seconds that the toast
        // announces.
        assertFalse(mine.isFinishing)

        // advance moves the main looper's clock, so the delayed exit runs without any real
        // waiting.
        advance(3)
        assertTrue(mine.isFinishing)
        assertFalse(SpUtils.getBoolean("is_login"))
        assertFalse(AgreementManager.isAgree())
        assertTrue(FileViewModel.FileDatabase(app).use { it.queryAll() }.isEmpty())
        // Launching again from the launcher intent shows the AgreementDialog, because the deletion
        // cleared the stored consent.
        launch()
        assertTrue((ShadowDialog.getLatestDialog() as AgreementDialog).isShowing)
    }

    @Test
    fun theAgreementSwitchStoresTheConsent() {
        AgreementManager.saveAgreement(true)
        val mine = open()
        val check = mine.findViewById<ImageButton>(R.id.iv_check)
        // The switch starts selected because consent was saved before open().
        assertTrue(check.isSelected)
        check.tap()
        assertFalse(check.isSelected)
        // The tap stores the new state at once, so the flag is false without any further step.
        assertFalse(AgreementManager.isAgree())
    }

    @Test
    fun eachRowDoesWhatItsNameSays() {
        val mine = open()
        // component!! fails the test if the row started nothing with an explicit class.
        assertEquals(AboutActivity::class.java.name, mine.started(R.id.rl_gywm).component!!.className)
        assertEquals(FeedbackActivity::class.java.name, mine.started(R.id.rl_yjfk).component!!.className)
        // The three agreement rows all open AgreementPage and differ only in the "key" extra that
        // picks the page.
        for ((row, key) in listOf(R.id.rl_ys to "privacy_agreement", R.id.rl_sdk to "sdk_list_agreement",
                R.id.rl_detailed to "detailed_list_agreement")) {
            val page = mine.started(row)
            assertEquals(AgreementPage::class.java.name, page.component!!.className)
            assertEquals(key, page.getStringExtra("key"))
        }
        // The invite row starts a chooser; the ACTION_SEND intent inside it is read from
        // EXTRA_INTENT.
        val share = mine.started(R.id.rl_invite1).getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_SEND, share.action)
        assertEquals(mine.getString(R.string.app_name), share.getStringExtra(Intent.EXTRA_TEXT))

        mine.findViewById<View>(R.id.rl_update1).tap()
        val version = ShadowDialog.getLatestDialog() as CommonTipDialog
        // The version dialog's text ends with the version written with a space after the V.
        assertTrue(version.findViewById<TextView>(R.id.rxgyb_bhedb_zhyvt).text.endsWith("V 1.0.0"))
        version.dismiss()

        // A record is stored first so that clearing can be seen to empty the database.
        FileViewModel.FileDatabase(app).use { it.insert(FileItem().apply { title = "doc" }) }
        mine.findViewById<View>(R.id.rl_delete).tap()
        // The clear dialog is a fragment found by its "clear_records" tag; the view with the given
        // id in its layout is tapped to confirm.
        mine.supportFragmentManager.findFragmentByTag("clear_records")!!.requireView()
            .findViewById<TextView>(R.id.vuelxsa_zomdi_wiyfh).tap()
        assertTrue(FileViewModel.FileDatabase(app).use { it.queryAll() }.isEmpty())
        assertEquals("V 1.0.0", mine.text(R.id.tv_version))
    }

    @Test
    fun theAboutScreenShowsTheVersionName() {
        val about = Robolectric.buildActivity(AboutActivity::class.java).setup().get()
        // Unlike the mine screen's "V 1.0.0", the about screen shows the version name with no
        // space after the V.
        assertEquals("V1.0.0", about.findViewById<TextView>(R.id.hqzd_gyzy).text.toString())
    }
}

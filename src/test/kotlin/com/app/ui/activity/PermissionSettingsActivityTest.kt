/*
 * Exercises the settings screen: each permission row's label and the count, the system-settings
 * intent each row starts, and the extra rows shown for a Xiaomi manufacturer. It also covers the
 * persisted push switch, the info rows, and the two destructive flows, cancelling the account and
 * revoking consent. Most checks read what a tap started through the started helper. That helper
 * clears earlier recorded starts first, so the intent it returns belongs to that tap alone. Each
 * test opens a fresh activity, so whatever the test sets beforehand is in place when the screen is
 * created.
 */
package com.app.ui.activity

import android.app.AppOpsManager
import android.content.Intent
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import com.app.bean.FileItem
import com.app.viewmodel.FileViewModel
import com.cq.scan.smsm.R
import com.cq.scan.smsm.ui.splash.AgreementDialog
import com.data.prefs.PushSettings
import com.eyyun.util.SpUtils
import com.lormetec.dialog.CancelAccountDialog
import com.lormetec.dialog.CommonTipDialog
import com.lormetec.dialog.IdentifyDialog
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
import org.robolectric.shadows.ShadowBuild
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import testutil.AppTest
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class PermissionSettingsActivityTest : AppTest() {

    /**
     * setup runs create, start and resume, so the rows are bound before any assertion.
     */
    private fun open() = Robolectric.buildActivity(PermissionSettingsActivity::class.java).setup().get()

    private fun PermissionSettingsActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /** What a tap on the row asked to start. */
    private fun PermissionSettingsActivity.started(row: Int): Intent {
        shadowOf(this).clearNextStartedActivities()
        findViewById<View>(row).tap()
        // nextStartedActivity consumes the recorded intent and is null when the tap started
        // nothing.
        return shadowOf(this).nextStartedActivity
    }

    @Test
    fun eachPermissionRowShowsItsStateAndOpensTheSystemSettings() {
        val screen = open()
        assertEquals(View.GONE, screen.findViewById<View>(R.id.iktmfi_mzab).visibility)
        // Without a Xiaomi manufacturer the count reads 4; the Xiaomi test expects 6, with its two
        // extra rows visible.
        assertEquals("4", screen.text(R.id.phrhuy_qenysrg))
        assertEquals("去修复", screen.text(R.id.hzykviw_khcrmy))
        assertEquals("去开启", screen.text(R.id.rqdggd_kqtm))
        assertEquals("去开启", screen.text(R.id.fcshq_ooiwjf))

        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, screen.started(R.id.diipc_ipksq_zjbcvvq).action)
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, screen.started(R.id.ygdgrv_czput).action)
        assertEquals("android.settings.APP_NOTIFICATION_SETTINGS", screen.started(R.id.gwfhr_ztvqk_brauc).action)
        // started has already consumed the notification settings intent. Idling the main looper
        // for 500 ms lets the delayed SecondaryActivity start run, so it becomes the next recorded
        // start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        assertEquals(SecondaryActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)

        shadowOf(screen).clearNextStartedActivities()
        screen.findViewById<View>(R.id.iqmn_wumgczv_bewk).tap()
        // The wallpaper row starts for a result with request code 3 and carries the wallpaper
        // intent inside EXTRA_INTENT, so the action is read from that inner intent.
        val wallpaper = shadowOf(screen).nextStartedActivityForResult
        assertEquals(3, wallpaper.requestCode)
        assertEquals(Intent.ACTION_SET_WALLPAPER,
            wallpaper.intent.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!.action)
        screen.findViewById<View>(R.id.nlvao_gamwvpw).tap()
        val battery = shadowOf(screen).nextStartedActivityForResult
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, battery.intent.action)
        shadowOf(app.getSystemService(android.os.PowerManager::class.java)).setIgnoringBatteryOptimizations(app.packageName, true)
        // Result code 0 is RESULT_CANCELED. The battery label flipping to the enabled text
        // therefore follows the power manager state set just above, not the result.
        shadowOf(screen).receiveResult(battery.intent, 0, null)
        assertEquals("已开启", screen.text(R.id.rqdggd_kqtm))
    }

    @Test
    fun onXiaomiTheLockScreenAndBackgroundRowsShowAndOpenTheAppsSettings() {
        // The manufacturer and the app-op mode are set before open so that the screen sees them
        // when it is created.
        ShadowBuild.setManufacturer("Xiaomi")
        shadowOf(app.getSystemService(AppOpsManager::class.java))
            .setMode(10021, android.os.Process.myUid(), app.packageName, AppOpsManager.MODE_IGNORED)
        val screen = open()
        assertEquals("6", screen.text(R.id.phrhuy_qenysrg))
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.qwsaxd_emci_slwy).visibility)
        assertEquals("已开启", screen.text(R.id.xaegcl_qilmh))
        assertEquals("去开启", screen.text(R.id.dpnr_pzfjn_jtlpk))
        for (row in listOf(R.id.qwsaxd_emci_slwy, R.id.asetsiy_bzqtec_xskqoic)) {
            val settings = screen.started(row)
            // Both Xiaomi rows open this app's details page, identified by a package: URI.
            assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.action)
            assertEquals("package:" + app.packageName, settings.dataString)
        }
    }

    @Test
    fun thePushSwitchPersistsAndTheVersionIsShown() {
        val screen = open()
        assertEquals("V 1.0.0", screen.text(R.id.hqzd_gyzy))
        val push = screen.findViewById<ImageButton>(R.id.uosqib_dkfddh)
        assertFalse(push.isSelected)
        // The tap must write the push setting, and a second instance opened afterwards must show
        // it selected. That proves it was stored and not only held by the button.
        push.tap()
        assertTrue(PushSettings.getInstance().push)
        assertTrue(open().findViewById<ImageButton>(R.id.uosqib_dkfddh).isSelected)
    }

    @Test
    fun eachRowDoesWhatItsNameSays() {
        val screen = open()
        // This row passes a "title" extra. The four agreement rows that follow all open
        // AgreementPage and differ only in their "key" extra.
        assertEquals("备案", screen.started(R.id.oobuc_wdqgk_zgho).getStringExtra("title"))
        for ((row, key) in listOf(R.id.pwse_ozsxw to "user_agreement", R.id.ygaj_hkvd to "privacy_agreement",
                R.id.iarpvg_ifbyukp to "sdk_list_agreement", R.id.yjnwf_pvjbchi to "detailed_list_agreement")) {
            val page = screen.started(row)
            assertEquals(AgreementPage::class.java.name, page.component!!.className)
            assertEquals(key, page.getStringExtra("key"))
        }
        assertEquals(AboutActivity::class.java.name, screen.started(R.id.vcbqem_erflecy).component!!.className)
        assertEquals(FeedbackActivity::class.java.name, screen.started(R.id.bgjuqf_nezf_zqna).component!!.className)
        screen.findViewById<View>(R.id.ykdplls_sdfmtp_zhaet).tap()
        // The dialog this row shows must end its text with the same "V 1.0.0" as the version
        // label.
        assertTrue((ShadowDialog.getLatestDialog() as CommonTipDialog).findViewById<TextView>(R.id.rxgyb_bhedb_zhyvt)
            .text.endsWith("V 1.0.0"))
    }

    @Test
    fun cancellingTheAccountTakesTwoConfirmsThenClearsAndLeaves() {
        // Consent is saved first so the test can see cancellation clear it.
        AgreementManager.saveAgreement(true)
        val screen = open()
        screen.findViewById<View>(R.id.pjkg_pjtxk).tap()
        val notice = ShadowDialog.getLatestDialog() as CancelAccountDialog
        assertEquals("注销提示", notice.findViewById<TextView>(R.id.hddmpvt_igibagb).text.toString())
        // The confirm button on the first CancelAccountDialog opens a second one with another
        // title; only the second confirm cancels the account.
        notice.findViewById<TextView>(R.id.biffik_qmsvyyl_jhkll).tap()
        val confirm = ShadowDialog.getLatestDialog() as CancelAccountDialog
        assertEquals("确认注销", confirm.findViewById<TextView>(R.id.hddmpvt_igibagb).text.toString())
        confirm.findViewById<TextView>(R.id.biffik_qmsvyyl_jhkll).tap()
        assertEquals("已注销，3s后将自动退出应用", ShadowToast.getTextOfLatestToast())
        // advance(3) matches the three-second delay named in the toast; only after it must the
        // screen be finishing and consent gone.
        advance(3)
        assertTrue(screen.isFinishing)
        assertFalse(AgreementManager.isAgree())
    }

    @Test
    fun revokingConsentClearsItAndTheRecordsSoTheNextLaunchAsksAgain() {
        AgreementManager.saveAgreement(true)
        SpUtils.set("push", true)
        // use closes each FileDatabase it opens, here after inserting the one record that revoking
        // must remove.
        FileViewModel.FileDatabase(app).use { it.insert(FileItem().apply { title = "doc" }) }
        val screen = open()
        screen.findViewById<View>(R.id.rbjyiv_ieyto).tap()
        (ShadowDialog.getLatestDialog() as IdentifyDialog).findViewById<TextView>(R.id.biffik_qmsvyyl_jhkll).tap()
        assertTrue(screen.isFinishing)
        assertFalse(AgreementManager.isAgree())
        assertFalse(PushSettings.getInstance().push)
        assertTrue(FileViewModel.FileDatabase(app).use { it.queryAll() }.isEmpty())
        // launch() starts the app again, and with consent cleared the agreement dialog must show.
        launch()
        assertTrue((ShadowDialog.getLatestDialog() as AgreementDialog).isShowing)
    }
}

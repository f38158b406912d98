/*
 * Walks MainActivity as a user reaches it, from the launcher splash through the agreement dialog,
 * and checks which screen and which "contentType" each home and tools entry starts. Every test
 * begins with main(). open() taps an entry inside the fragment shown in fl_container and pops the
 * next intent from the application's queue; main() empties that queue first, so only the tap's own
 * intent is read. names() then checks the target class and, when one is given, the contentType
 * extra. Some entries are gated on login or on storage permission, and the tests change that state
 * between taps, sleeping past the half-second guard against repeated taps.
 */
package com.ui.main

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.view.View
import android.widget.TextView
import app.export.dialog.PermissionSettingDialog
import app.ui.main.home.DocumentListFragment as HomeFragment
import com.app.ui.activity.FeedbackActivity
import com.app.ui.activity.PermissionSettingsActivity
import com.bramerel.app.ui.effect.PortraitEffectActivity
import com.client.ui.login.SmsLoginActivity
import com.cq.scan.smsm.R
import com.dddsx.xcdfe.Photo
import com.eyyun.util.SpUtils
import com.torvefen.wweer.activity.PhotoRestoreActivity
import com.torvefen.wweer.activity.ToolsFragment
import com.torvefen.wweer.ocrphoto.PhotoPickActivity
import com.torvefen.wweer.ocrphoto.ScanCameraActivity
import com.torvefen.wweer.oolkj.PhotoAlbumActivity
import com.torvefen.wweer.wercm.PPPTU
import com.torvefen.wweer.yutry.wesdf.FunctionalDisplayActivity
import common.web.util.agreement.AgreementPage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import scanner.ui.main.document.DocumentListFragment as DocumentsFragment
import testutil.AppTest

/** The tabs of MainActivity, reached as the splash opens it, and where each entry leads. */
@RunWith(RobolectricTestRunner::class)
class MainActivityTest : AppTest() {

    private fun main(): MainActivity {
        // Agreeing in the splash's dialog lets the splash go on; advance(2) runs its delayed step
        // on the looper clock, after which it has asked for MainActivity.
        val splash = launch().get()
        (ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_agree)).performClick()
        advance(2)
        // follow builds the activity the splash asked for; idle lets its first fragment
        // transaction commit so that page() finds a fragment.
        val main = follow(splash).get() as MainActivity
        idle()
        // Clears the intents queued during startup, so open() reads only what the next tap asks
        // for.
        shadowOf(app).clearNextStartedActivities()
        return main
    }

    /**
     * The !! fails the test if the container holds no fragment.
     */
    private fun MainActivity.page() = supportFragmentManager.findFragmentById(R.id.fl_container)!!

    /** Taps [id] on the shown tab and answers the screen started, with its "contentType". */
    private fun MainActivity.open(id: Int): Intent? {
        page().requireView().findViewById<View>(id).tap()
        // Each read removes the intent from the queue; null means the tap started nothing, as with
        // a gated entry.
        return shadowOf(app as Application).nextStartedActivity
    }

    /** Opens the screen [intent] names, as Android would. */
    private fun start(intent: Intent): Activity =
        Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()

    private fun Intent?.names(type: Class<out Activity>, contentType: Int? = null) {
        assertEquals(type.name, this!!.component!!.className)
        // getIntExtra falls back to -1, so a missing extra fails any expected type.
        if (contentType != null) assertEquals(contentType, getIntExtra("contentType", -1))
    }

    @Test
    fun homeEntriesOpenTheirScreens() {
        val main = main()
        assertTrue(main.page() is HomeFragment)
        val report = main.open(R.id.ly_report)
        report.names(FeedbackActivity::class.java)
        assertEquals("投诉举报", start(report!!).findViewById<TextView>(R.id.hddmpvt_igibagb).text)
        main.open(R.id.iv_mine).names(PPPTU::class.java)
        // Each home scan entry opens the same camera screen and differs only in contentType: 0, 2,
        // 3, 10 or 11.
        mapOf(R.id.iv_home_wdsm to 0, R.id.tv_home_wztq to 2, R.id.tv_home_hjsb to 3, R.id.iv_home_yzsb to 10,
            R.id.iv_home_sjfx to 11).forEach { (id, type) ->
            main.open(id).names(ScanCameraActivity::class.java, type)
        }
        val capture = main.open(R.id.iv_home_capture)
        capture.names(ScanCameraActivity::class.java, 0)
        assertTrue(start(capture!!) is ScanCameraActivity)
    }

    @Test
    fun homeEffectsWaitForLoginAndConversionForStorage() {
        val main = main()
        // When logged out, both effect entries send the user to the SMS login screen instead.
        main.open(R.id.iv_home_tpcfbl).names(SmsLoginActivity::class.java)
        main.open(R.id.tv_home_xqkk).names(SmsLoginActivity::class.java)
        SpUtils.set("is_login", true)
        Thread.sleep(500) // the entries ignore a second tap within half a second
        // With is_login set, the same entries open FunctionalDisplayActivity with types 23 and 9.
        main.open(R.id.iv_home_tpcfbl).names(FunctionalDisplayActivity::class.java, 23)
        main.open(R.id.tv_home_xqkk).names(FunctionalDisplayActivity::class.java, 9)

        // Without storage permission the entry starts nothing and asks through a
        // PermissionSettingDialog.
        assertNull(main.open(R.id.tv_home_gszh))
        val ask = ShadowDialog.getLatestDialog() as PermissionSettingDialog
        assertTrue(ask.isShowing)
        // Granting both read and write storage lets the same entry open the album.
        shadowOf(app as Application).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        Thread.sleep(500)
        main.open(R.id.tv_home_gszh).names(PhotoAlbumActivity::class.java)
    }

    @Test
    fun toolsEntriesOpenTheirScreensAndTheAlbumLeadsToRestore() {
        val main = main()
        // Switching tabs replaces the fragment in fl_container, so page() now gives the tools
        // fragment.
        main.findViewById<TextView>(R.id.tv_tab_tools).tap()
        val tools = main.page() as ToolsFragment
        main.open(R.id.wrqb_uusrbo_remx).names(FeedbackActivity::class.java)
        main.open(R.id.oobuc_wdqgk_zgho).names(AgreementPage::class.java)
        main.open(R.id.rowp_cohw).names(PermissionSettingsActivity::class.java)
        // As on the home tab, the tools scan entries share one camera screen; two of them open it
        // with type 0.
        mapOf(R.id.qmms_lvft to 0, R.id.qfikawj_kexnetp_esnt to 2, R.id.hlaq_lhmv_ioeeozi to 10, R.id.cicf_pbgy to 11,
            R.id.hppg_diwum to 0).forEach { (id, type) ->
            main.open(id).names(ScanCameraActivity::class.java, type)
        }
        main.open(R.id.dzfj_rvsn).names(PortraitEffectActivity::class.java, 23)

        // The album entry is given an external dir and MANAGE_EXTERNAL_STORAGE before it is
        // tapped, and then starts PhotoPickActivity.
        ShadowEnvironment.addExternalDir("sdcard")
        shadowOf(app as Application).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE)
        val album = main.open(R.id.sujdx_knzcar)!!
        album.names(PhotoPickActivity::class.java)
        val photo = Photo(mutableListOf("/sdcard/a.jpg"))
        // Feeds the album's answer back under result code 701 with a Photo; the tools page then
        // starts PhotoRestoreActivity with the same paths.
        shadowOf(main).receiveResult(album, 701, Intent().putExtra("photos", photo))
        val restore = shadowOf(app as Application).nextStartedActivity
        restore.names(PhotoRestoreActivity::class.java)
        assertEquals(photo.paths, restore!!.getParcelableExtra<Photo>("photos")!!.paths)
        // The tools fragment is still attached after the result comes back.
        assertTrue(tools.isAdded)
    }

    @Test
    fun documentsTabShowsTheDocumentList() {
        val main = main()
        main.findViewById<TextView>(R.id.tv_tab_document).tap()
        // The documents tab shows DocumentListFragment, imported here as DocumentsFragment, and
        // its tab label turns selected.
        assertTrue(main.page() is DocumentsFragment)
        assertTrue(main.findViewById<TextView>(R.id.tv_tab_document).isSelected)
        main.findViewById<TextView>(R.id.tv_tab_home).tap()
        assertTrue(main.page() is HomeFragment)
    }
}

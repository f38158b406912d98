/*
 * Covers the all-files access request and two permission explanation dialogs.
 * requestAllFilesAccess either runs its callback at once or shows PermissionSettingDialog. That
 * dialog's confirm starts the all-files-access settings screen for a result under the caller's
 * request code, and its cancel starts nothing. PermissionDialog and PermissionTipDialog2 are
 * checked for their wording for type 2, and for calling sure only on confirm.
 */
package com.lormetec.dialog

import testutil.AppTest
import android.app.AppOpsManager
import android.content.Context
import android.os.Process
import android.provider.Settings
import android.widget.TextView
import app.login.session.requestAllFilesAccess
import app.export.dialog.PermissionSettingDialog
import com.cq.scan.smsm.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment

@RunWith(RobolectricTestRunner::class)
class PermissionDialogTest : AppTest() {

    /** A phone with shared storage (Robolectric starts without one) where all-files access is not granted. */
    private fun withSharedStorage() {
        ShadowEnvironment.addExternalDir("emulated/0")
        // Setting the manage-external-storage op to MODE_IGNORED for this uid and package makes
        // access read as not granted, so the request takes the dialog path.
        shadowOf(app.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager).setMode(
            AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, Process.myUid(), app.packageName, AppOpsManager.MODE_IGNORED
        )
    }

    @Test
    fun confirmOpensTheAllFilesAccessSettings() {
        withSharedStorage()
        val activity = host()
        // granted must stay false while the dialog is up, because the callback runs only when
        // access is already there.
        var granted = false
        activity.requestAllFilesAccess(7) { granted = true }
        val dialog = ShadowDialog.getLatestDialog() as PermissionSettingDialog
        assertTrue(dialog.isShowing)
        assertFalse(granted)
        dialog.findViewById<TextView>(R.id.bt_setting).performClick()
        assertFalse(dialog.isShowing)
        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION, started.intent.action)
        // The request code passed in, 7, comes back as the started activity's request code.
        assertEquals(7, started.requestCode)
    }

    @Test
    fun withAccessGrantedItGoesOnAtOnce() {
        // Only the storage directory is added here. With the app-op left at its default, access
        // counts as granted, the callback runs and no dialog appears.
        ShadowEnvironment.addExternalDir("emulated/0")
        val activity = host()
        var granted = false
        activity.requestAllFilesAccess(7) { granted = true }
        assertTrue(granted)
        assertNull(ShadowDialog.getLatestDialog())
    }

    @Test
    fun cancelOpensNothing() {
        withSharedStorage()
        val activity = host()
        activity.requestAllFilesAccess(7) {}
        val dialog = ShadowDialog.getLatestDialog() as PermissionSettingDialog
        dialog.findViewById<TextView>(R.id.tv_cancle).performClick()
        assertFalse(dialog.isShowing)
        // A null nextStartedActivity shows that cancel opened no settings screen.
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun permissionDialogExplainsTheCameraAndReportsConfirm() {
        val activity = host()
        var sure = 0
        val dialog = PermissionDialog(activity, 2)
        dialog.setOnSelectButtonListener(object : PermissionDialog.OnSelectQuitListener {
            override fun sure() {
                sure++
            }
        })
        dialog.show()
        // For PermissionDialog, type 2 makes the explanation open with the camera-permission
        // wording.
        assertTrue(dialog.findViewById<TextView>(R.id.onaes_oqsy_mxdgqlc).text.startsWith("需要访问您的“相机权限”"))
        dialog.findViewById<TextView>(R.id.yweot_npepqmc_ojdirf).performClick()
        assertEquals(1, sure)
        assertFalse(dialog.isShowing)
    }

    @Test
    fun deniedTipNamesTheAppAndCancelReportsNothing() {
        val activity = host()
        var sure = 0
        val dialog = PermissionTipDialog2(activity, 2)
        dialog.setOnSelectButtonListener(object : PermissionTipDialog2.OnSelectQuitListener {
            override fun sure() {
                sure++
            }
        })
        dialog.show()
        // For PermissionTipDialog2, type 2 selects the storage title, and the body contains the
        // app's bracketed name.
        assertEquals("无法使用存储权限", dialog.findViewById<TextView>(R.id.qpdp_znzo_baopwo).text.toString())
        assertTrue(dialog.findViewById<TextView>(R.id.onaes_oqsy_mxdgqlc).text.contains("【文档扫描】"))
        dialog.findViewById<TextView>(R.id.ckukc_whtyhtz_ogpgekw).performClick()
        assertEquals(0, sure)
        assertFalse(dialog.isShowing)
    }
}

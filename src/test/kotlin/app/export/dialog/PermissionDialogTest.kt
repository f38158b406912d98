/*
 * Checks the storage-permission dialogs. With all-files access denied, requestAllFilesAccess shows
 * PermissionSettingDialog. Its setting button starts the all-files settings screen for a result
 * with the caller's request code and closes, without calling the grant callback. Its cancel button
 * only closes. PermissionTipDialog is checked for its title, the app name in its text, and its
 * confirm callback.
 */
package app.export.dialog

import android.app.AppOpsManager
import android.os.Process
import android.provider.Settings
import android.widget.TextView
import app.login.session.requestAllFilesAccess
import com.cq.scan.smsm.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import testutil.AppTest

@RunWith(RobolectricTestRunner::class)
class PermissionDialogTest : AppTest() {

    /**
     * Adds an external storage directory and sets the MANAGE_EXTERNAL_STORAGE app op to
     * MODE_ERRORED for this uid and package, so the app reads as lacking all-files access.
     */
    private fun denyAllFilesAccess() {
        ShadowEnvironment.addExternalDir("sdcard")
        val appOps = app.getSystemService(AppOpsManager::class.java)
        shadowOf(appOps).setMode(AppOpsManager.OP_MANAGE_EXTERNAL_STORAGE, Process.myUid(), app.packageName,
            AppOpsManager.MODE_ERRORED)
    }

    @Test
    fun confirmOpensTheAllFilesAccessSettings() {
        denyAllFilesAccess()
        val activity = host()
        var granted = false
        activity.requestAllFilesAccess(1001) { granted = true }
        idle()
        val dialog = ShadowDialog.getLatestDialog() as PermissionSettingDialog
        assertTrue(dialog.isShowing)
        assertTrue(dialog.findViewById<TextView>(R.id.tv_permission_content).text.contains("存储权限"))
        dialog.findViewById<TextView>(R.id.bt_setting).tap()
        // nextStartedActivityForResult takes the recorded start, and the request code passed to
        // requestAllFilesAccess travels with it.
        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION, started.intent.action)
        assertEquals(1001, started.requestCode)
        assertFalse(dialog.isShowing)
        // Opening settings is not a grant, so the callback stays uncalled.
        assertFalse(granted)
    }

    @Test
    fun cancelClosesWithoutOpeningSettings() {
        denyAllFilesAccess()
        val activity = host()
        activity.requestAllFilesAccess(1001) {}
        idle()
        val dialog = ShadowDialog.getLatestDialog() as PermissionSettingDialog
        dialog.findViewById<TextView>(R.id.tv_cancle).tap()
        assertFalse(dialog.isShowing)
        // null means no activity was started for a result.
        assertEquals(null, shadowOf(activity).nextStartedActivityForResult)
    }

    @Test
    fun tipDialogNamesTheAppAndReportsConfirm() {
        val activity = host()
        // The tip dialog is built directly, without denying access first.
        val dialog = PermissionTipDialog(activity, 2)
        var confirmed = false
        dialog.setConfirmListener(object : PermissionTipDialog.ConfirmListener {
            override fun onConfirm() {
                confirmed = true
            }
        })
        dialog.show()
        idle()
        assertEquals("无法使用存储权限", dialog.findViewById<TextView>(R.id.permission_tip_wm_title).text.toString())
        assertTrue(dialog.findViewById<TextView>(R.id.tv_permission_content).text.contains(activity.getString(R.string.app_name)))
        dialog.findViewById<TextView>(R.id.bt_setting).tap()
        assertTrue(confirmed)
        assertFalse(dialog.isShowing)
    }
}

/*
 * Robolectric tests exercise the app's small confirmation dialogs. Each test builds a dialog on
 * the activity from host(), registers a listener that counts calls or records values, shows the
 * dialog, and clicks its widgets by their resource ids. The assertions check the text shown, which
 * views are hidden, that the listener fires exactly once per confirming click, and whether the
 * dialog is dismissed afterwards.
 */
package com.lormetec.dialog

import testutil.AppTest
import android.view.View
import android.widget.RadioButton
import android.widget.TextView
import com.cq.scan.smsm.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ConfirmDialogsTest : AppTest() {

    @Test
    fun confirmDialog2ReportsConfirmAndHidesAnEmptyTitle() {
        var confirmed = 0
        // The empty first argument goes with the two views that must be GONE below.
        val dialog = CommonTipDialog(host(), "", "图片恢复失败", false, "知道了")
        dialog.setConfirmListen(object : CommonTipDialog.OnClickListen {
            override fun onClickConfrim() {
                confirmed++
            }
        })
        dialog.show()
        assertEquals(View.GONE, dialog.findViewById<View>(R.id.hddmpvt_igibagb).visibility)
        assertEquals(View.GONE, dialog.findViewById<View>(R.id.ckukc_whtyhtz_ogpgekw).visibility)
        assertEquals("图片恢复失败", dialog.findViewById<TextView>(R.id.rxgyb_bhedb_zhyvt).text.toString())
        // One click must both reach the listener and dismiss the dialog.
        dialog.findViewById<TextView>(R.id.cihiyy_vxqvznr_foolw).performClick()
        assertEquals(1, confirmed)
        assertFalse(dialog.isShowing)
    }

    @Test
    fun knowTipDialogReportsKnow() {
        var known = 0
        val dialog = KnowTipDialog(host())
        dialog.setOnSelectButtonListener(object : TipDialog.OnSelectQuitListener {
            override fun know() {
                known++
            }
        })
        dialog.show()
        dialog.findViewById<TextView>(R.id.dyktkmf_lyfm_ikwzcc).performClick()
        assertEquals(1, known)
        assertFalse(dialog.isShowing)
    }

    @Test
    fun formatSelectReportsTheChosenLabelAndRefusesNone() {
        val chosen = mutableListOf<String>()
        val dialog = FormatSelectDialog(host(), "png")
        dialog.setConfirmListen(object : FormatSelectDialog.OnClickListen {
            override fun onClickConfrim(content: String) {
                chosen.add(content)
            }
        })
        dialog.show()
        assertEquals(View.GONE, dialog.findViewById<View>(R.id.sgrn_zczbf).visibility)
        // Confirming with no format checked only shows a toast: the dialog stays open and the
        // listener is not called, which is why the final list holds a single entry.
        dialog.findViewById<TextView>(R.id.cihiyy_vxqvznr_foolw).performClick()
        assertEquals("请选择转换格式", ShadowToast.getTextOfLatestToast())
        assertTrue(dialog.isShowing)
        dialog.findViewById<RadioButton>(R.id.nmnpx_iczlvz_ugrpfqi).performClick()
        // The two radio buttons are exclusive, so checking the second one unchecks the first, and
        // its label "gif" is what confirming reports.
        dialog.findViewById<RadioButton>(R.id.iibu_dgfg_jsgd).performClick()
        assertFalse(dialog.findViewById<RadioButton>(R.id.nmnpx_iczlvz_ugrpfqi).isChecked)
        dialog.findViewById<TextView>(R.id.cihiyy_vxqvznr_foolw).performClick()
        assertEquals(listOf("gif"), chosen)
        assertFalse(dialog.isShowing)
    }

    @Test
    fun fileTypeDialogWritesTheTextAndReportsThePath() {
        val paths = mutableListOf<String>()
        val dialog = FileTypeDialog(host(), 12L, "识别的文字")
        dialog.setOnSelectButtonListener(object : FileTypeDialog.OnSelectButtonListener {
            override fun sure(path: String) {
                paths.add(path)
            }
        })
        dialog.show()
        dialog.findViewById<View>(R.id.kgmaww_ugaul_muxrby).performClick()
        // After the option is chosen and confirmed, the reported path must name a file whose
        // content equals the text the dialog was given.
        dialog.findViewById<TextView>(R.id.biffik_qmsvyyl_jhkll).performClick()
        assertEquals(1, paths.size)
        assertEquals("识别的文字", File(paths[0]).readText())
        assertFalse(dialog.isShowing)
    }

    @Test
    fun revokeConsentNamesTheAppAndCancelAccountConfirms() {
        val activity = host()
        var sure = 0
        val revoke = IdentifyDialog(activity)
        revoke.setSureListen(object : IdentifyDialog.OnClickListen {
            override fun onClickSure() {
                sure++
            }
        })
        revoke.show()
        // contains is used rather than equality, so the test pins only this phrase inside the
        // message.
        assertTrue(revoke.findViewById<TextView>(R.id.rxgyb_bhedb_zhyvt).text.contains("如果您撤回对文档扫描隐私政策的同意"))
        revoke.findViewById<TextView>(R.id.biffik_qmsvyyl_jhkll).performClick()
        assertEquals(1, sure)

        var agreed = 0
        val cancel = CancelAccountDialog(activity, 1)
        cancel.setSurekListen(object : CancelAccountDialog.OnClickListen {
            override fun onClickAgree() {
                agreed++
            }
        })
        cancel.show()
        assertEquals("确认注销", cancel.findViewById<TextView>(R.id.hddmpvt_igibagb).text.toString())
        cancel.findViewById<TextView>(R.id.biffik_qmsvyyl_jhkll).performClick()
        assertEquals(1, agreed)
        assertFalse(cancel.isShowing)
    }

    @Test
    fun unlockRunsTheCallbackAfterTheVideoPrompt() {
        var unlocked = 0
        val dialog = UnlockDialog(host(), 16, false, true)
        dialog.setOnSelectButtonListener(object : UnlockDialog.OnSelectQuitListener {
            override fun sure() {
                unlocked++
            }

            // Only sure is counted; tryIt is left empty.
            override fun tryIt() {}
        })
        dialog.show()
        assertEquals("观看激励视频后解锁", dialog.findViewById<TextView>(R.id.vlyvzer_xjcpry_iojilc).text.toString())
        dialog.findViewById<View>(R.id.cnirjhj_ychm).performClick()
        assertEquals(1, unlocked)
        assertFalse(dialog.isShowing)
    }
}

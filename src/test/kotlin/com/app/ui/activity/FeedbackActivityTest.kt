/*
 * Checks the feedback screen end to end. The title comes from the "feedbackTitle" extra or falls
 * back to a default, and the form is validated on submit. A valid form is posted to the test
 * server, after which the screen finishes and toasts the server's answer.
 */
package com.app.ui.activity

import android.content.Intent
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import com.cq.scan.smsm.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import testutil.AppTest

@RunWith(RobolectricTestRunner::class)
class FeedbackActivityTest : AppTest() {

    /**
     * With no intent given, the screen opens with no extras and so shows the default title.
     */
    private fun open(intent: Intent = Intent(app, FeedbackActivity::class.java)) =
        Robolectric.buildActivity(FeedbackActivity::class.java, intent).setup().get()

    private fun FeedbackActivity.fill(content: String, contact: String) {
        findViewById<EditText>(R.id.ihfu_zvvvdtg_sclgb).setText(content)
        findViewById<EditText>(R.id.cmkkq_zuzbg).setText(contact)
    }

    @Test
    fun feedbackReachesTheServerWithItsFieldsAndTheAnswerIsShown() {
        val screen = open(Intent(app, FeedbackActivity::class.java).putExtra("feedbackTitle", "投诉举报"))
        assertEquals("投诉举报", screen.findViewById<TextView>(R.id.hddmpvt_igibagb).text.toString())
        screen.findViewById<RadioButton>(R.id.pzfvvo_moodfin).performClick()
        // The content has surrounding spaces that the request must drop: " 扫描后图片模糊 " is sent as
        // "扫描后图片模糊".
        screen.fill("  扫描后图片模糊 ", "13812345678")
        screen.findViewById<TextView>(R.id.qjwux_hpgludq).performClick()
        waitFor { screen.isFinishing }

        // single() also fails if the form was posted more than once.
        val sent = server.feedbacks().single()
        assertEquals("扫描后图片模糊", sent.get("content").asString)
        assertEquals("13812345678", sent.get("contactInformation").asString)
        // The radio button clicked above is what selects feedback type 3.
        assertEquals(3, sent.get("feedbackType").asInt)
        assertEquals("smsm", sent.get("appSource").asString)
        assertEquals("1.0.0", sent.get("appVersion").asString)
        assertTrue(sent.get("deviceId").asString.isNotEmpty())
        // The toast text must match the server's reply, which shows the answer was read back.
        assertEquals("反馈已提交（第1条）", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun anEmptyTextOrABadPhoneIsRefused() {
        val screen = open()
        assertEquals("意见反馈", screen.findViewById<TextView>(R.id.hddmpvt_igibagb).text.toString())
        // Whitespace-only content counts as empty even though the phone is valid.
        screen.fill("   ", "13812345678")
        screen.findViewById<TextView>(R.id.qjwux_hpgludq).performClick()
        assertEquals("反馈内容或者联系人不能为空", ShadowToast.getTextOfLatestToast())
        screen.fill("内容", "12345")
        screen.findViewById<TextView>(R.id.qjwux_hpgludq).performClick()
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast())
        // Idling lets any queued work run first, so an open screen and no recorded request show
        // that both refusals stopped the submit.
        idle()
        assertFalse(screen.isFinishing)
        assertTrue(server.feedbacks().isEmpty())
    }
}

/*
 * Shows a non-cancellable consent dialog whose text links to four agreement pages. The agree and
 * decline buttons each dismiss it and then call onAgree or onDelay on the callback. onCreate
 * builds the text from the intro string plus one link per agreement, separated by "、". link
 * records where each title starts, so only that piece becomes clickable.
 */
package com.cq.scan.smsm.ui.splash

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import com.cq.scan.smsm.R
import common.web.util.agreement.AgreementPage

/** The consent gate of the first start: agree goes on, decline closes the app. */
class AgreementDialog(private val activity: Activity, private val callBack: AgreementCallBack) : Dialog(activity) {

    interface AgreementCallBack {
        fun onAgree()
        fun onDelay()
    }

    companion object {
        fun showAgreementDialog(activity: Activity, callBack: AgreementCallBack): AgreementDialog =
            AgreementDialog(activity, callBack).also { it.show() }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_agreement)
        // Back presses and outside taps do nothing, so only the two buttons close it.
        setCancelable(false)
        val content = findViewById<TextView>(R.id.tv_agreement_content)
        val text = SpannableStringBuilder(activity.getString(R.string.agreement_intro))
        link(text, activity.getString(R.string.user_agreement), "user_agreement")
        text.append("、")
        link(text, activity.getString(R.string.privacy_agreement), "privacy_agreement")
        text.append("、")
        link(text, activity.getString(R.string.sdk_list_agreement), "sdk_list_agreement")
        text.append("、")
        link(text, activity.getString(R.string.detailed_list_agreement), "detailed_list_agreement")
        content.text = text
        // Without LinkMovementMethod, the ClickableSpans would never receive taps.
        content.movementMethod = LinkMovementMethod.getInstance()
        findViewById<TextView>(R.id.tv_agree).setOnClickListener {
            dismiss()
            callBack.onAgree()
        }
        findViewById<TextView>(R.id.tv_disagree).setOnClickListener {
            dismiss()
            callBack.onDelay()
        }
    }

    /** Appends 《title》, which opens the agreement page stored under key. */
    private fun link(text: SpannableStringBuilder, title: String, key: String) {
        // If the text so far has 10 characters and the title has 4, start is 10 and the span
        // covers 10 to 16, both brackets included.
        val start = text.length
        text.append("《").append(title).append("》")
        // EXCLUSIVE_EXCLUSIVE keeps text appended later at the span's edge, such as the following
        // "、", out of the link.
        text.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                AgreementPage.open(activity, key, title, 0)
            }
        }, start, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
}

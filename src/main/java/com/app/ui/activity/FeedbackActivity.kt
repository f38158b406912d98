/*
 * Lets the user pick a feedback category, type a message and a contact number, and submit them as
 * one request through the view model. initView wires every listener: the message watcher updates a
 * character counter, and the radio group stores the chosen category in feedbackType and recolors
 * the four buttons. The submit button checks both fields before it builds the request. The reply
 * arrives through the observer registered in startObserve, which shows its value and closes the
 * screen. A separate dialog, opened on demand and reused, copies a fixed text to the clipboard.
 */
package com.app.ui.activity

import android.app.Dialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.Observer
import app.login.session.isPhoneNumber as isMobileNO
import com.cq.scan.smsm.R
import com.data.bean.FeedbackRequest
import com.eyyun.util.AppInfo
import common.tools.util.DeviceUtil as DeviceInfo
import com.eyyun.util.LayoutUtils
import com.eyyun.util.SpUtils
import common.text.util.StringUtils
import com.eyyun.util.ToastUtils
import com.scanner.app.base.BaseVmActivity
import com.velravio.FeedbackViewModel
import org.koin.androidx.viewmodel.ext.android.getViewModel

class FeedbackActivity : BaseVmActivity<FeedbackViewModel>() {
    /**
     * Category code sent with the request. It starts at 1, and within this class only the radio
     * group listener changes it, to 1, 2, 3 or 99.
     */
    var feedbackType = 1
    /**
     * Created on the first showContact call and kept for the life of the activity, so later calls
     * reuse the same dialog.
     */
    private var mDialog: Dialog? = null
    /**
     * Resolved through Koin's getViewModel, which ties the instance to this activity's ViewModel
     * scope.
     */
    override fun initVM(): FeedbackViewModel = getViewModel()
    override fun setLayoutId(): Int {
        return R.layout.sdvpton_ehpwxxp_cermhw
    }

    override fun initData() {

    }

    override fun initView(savedInstanceState: Bundle?) {
        LayoutUtils.setPaddingSmart(this, findViewById<RelativeLayout>(R.id.ghipa_gurvbbg_bsxew))
        LayoutUtils.darkMode(this, false)
        findViewById<ImageView>(R.id.cgshuph_augmkyv_hjrx).setOnClickListener {
            finish()
        }
        // The optional "feedbackTitle" extra overrides the header, and a missing or empty extra
        // falls back to the default title meaning "Feedback".
        if (!intent?.getStringExtra("feedbackTitle").isNullOrEmpty()) {
            findViewById<TextView>(R.id.hddmpvt_igibagb).text = intent?.getStringExtra("feedbackTitle")
        } else {
            findViewById<TextView>(R.id.hddmpvt_igibagb).text = "意见反馈"
        }
        findViewById<EditText>(R.id.ihfu_zvvvdtg_sclgb).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // This runs on every edit. Once the text holds 200 or more characters, each
                // further change shows the "limit reached" toast again, including a deletion that
                // still leaves at least 200.
                if (findViewById<EditText>(R.id.ihfu_zvvvdtg_sclgb).text.length >= 200) {
                    ToastUtils.showShort("已达到最大输入限制")
                }
                // The counter counts trimmed characters, so it can read below 200 while the toast
                // above still fires. For example, 200 characters with 5 trailing spaces shows
                // "195/200". When the trimmed text is empty, it reads "0/200".
                if (findViewById<EditText>(R.id.ihfu_zvvvdtg_sclgb).text.toString()
                        .trim()
                        .isNotEmpty()
                ) {
                    findViewById<TextView>(R.id.hpcyyi_awcxk).text =
                        (findViewById<EditText>(R.id.ihfu_zvvvdtg_sclgb).text.toString()
                            .trim().length).toString() + "/200"
                } else {
                    findViewById<TextView>(R.id.hpcyyi_awcxk).text = "0/200"
                }
            }

            override fun afterTextChanged(s: Editable) {
            }
        }
        )
        findViewById<EditText>(R.id.cmkkq_zuzbg).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable) {}
        })
        // The checked button is highlighted, the others are reset
        findViewById<RadioGroup>(R.id.dact_felexwi_sxbpx).setOnCheckedChangeListener { group, checkedId ->
            when (checkedId) {
                // Each branch stores the category code and repeats the same four setTextColor
                // calls, changing only which button is highlighted. A new option needs its own
                // branch here and a reset line in every other branch.
                R.id.yhpckhc_qqzhxee_oanal -> {
                    feedbackType = 1
                    findViewById<RadioButton>(R.id.yhpckhc_qqzhxee_oanal).setTextColor(
                        resources.getColor(
                            R.color.pnjwqmn_bmmi
                        )
                    )
                    findViewById<RadioButton>(R.id.aheu_oudz_uormdn).setTextColor(
                        resources.getColor(
                            R.color.izxkm_zbdxmko_mpml
                        )
                    )
                    findViewById<RadioButton>(R.id.pzfvvo_moodfin).setTextColor(
                        resources.getColor(
                            R.color.izxkm_zbdxmko_mpml
                        )
                    )
                    findViewById<RadioButton>(R.id.xvakwfs_zryz).setTextColor(resources.getColor(R.color.izxkm_zbdxmko_mpml))
                }
                R.id.aheu_oudz_uormdn -> {
                    feedbackType = 2
                    findViewById<RadioButton>(R.id.yhpckhc_qqzhxee_oanal).setTextColor(
                        resources.getColor(
                            R.color.izxkm_zbdxmko_mpml
                        )
                    )
                    findViewById<RadioButton>(R.id.aheu_oudz_uormdn).setTextColor(
                        resources.getColor(
                            R.color.pnjwqmn_bmmi
                        )
                    )
                    findViewById<RadioButton>(R.id.pzfvvo_moodfin).setTextColor(
                        resources.getColor(
                            R.color.izxkm_zbdxmko_mpml
                        )
                    )
                    findViewById<RadioButton>(R.id.xvakwfs_zryz).setTextColor(resources.getColor(R.color.izxkm_zbdxmko_mpml))
                }
                R.id.pzfvvo_moodfin -> {
                    feedbackType = 3
                    findViewById<RadioButton>(R.id.yhpckhc_qqzhxee_oanal).setTextColor(
                        resources.getColor(
                            R.color.izxkm_zbdxmko_mpml
                        )
                    )
                    findViewById<RadioButton>(R.id.aheu_oudz_uormdn).setTextColor(
                        resources.getColor(
                            R.color.izxkm_zbdxmko_mpml
                        )
                    )
                    findViewById<RadioButton>(R.id.pzfvvo_moodfin).setTextColor(resources.getColor(R.color.pnjwqmn_bmmi))
                    findViewById<RadioButton>(R.id.xvakwfs_zryz).setTextColor(resources.getColor(R.color.izxkm_zbdxmko_mpml))
                }
                R.id.xvakwfs_zryz -> {
                    // The fourth option maps to 99, not 4, so the codes are not a simple index of
                    // the buttons.
                    feedbackType = 99
                    findViewById<RadioButton>(R.id.yhpckhc_qqzhxee_oanal).setTextColor(
                        resources.getColor(
                            R.color.izxkm_zbdxmko_mpml
                        )
                    )
                    findViewById<RadioButton>(R.id.aheu_oudz_uormdn).setTextColor(
                        resources.getColor(
                            R.color.izxkm_zbdxmko_mpml
                        )
                    )
                    findViewById<RadioButton>(R.id.pzfvvo_moodfin).setTextColor(resources.getColor(R.color.izxkm_zbdxmko_mpml))
                    findViewById<RadioButton>(R.id.xvakwfs_zryz).setTextColor(
                        resources.getColor(
                            R.color.pnjwqmn_bmmi
                        )
                    )
                }
            }
        }
        // Setting a listener replaces the one attached earlier on this view, so this is the one
        // that runs; it also just finishes.
        findViewById<ImageView>(R.id.cgshuph_augmkyv_hjrx).setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.qjwux_hpgludq).setOnClickListener {
            // The checks run in order and stop at the first failure. The length test comes first,
            // so a 10 or 12 character entry is rejected without calling isMobileNO, and only an 11
            // character entry is passed to it.
            if (findViewById<EditText>(R.id.cmkkq_zuzbg).text.toString().length != 11 || !isMobileNO(
                    findViewById<EditText>(R.id.cmkkq_zuzbg).text.toString()
                )
            ) {
                ToastUtils.showShort("请输入正确的手机号码")
                return@setOnClickListener
            }

            // Trimming here drops every leading and trailing character at or below ' '. A message
            // of only spaces, tabs or newlines therefore counts as empty, and the submit stops
            // with the "content or contact cannot be empty" toast.
            if (StringUtils.isEmpty(
                    findViewById<EditText>(R.id.ihfu_zvvvdtg_sclgb).text.toString()
                        .trim { it <= ' ' }) || StringUtils.isEmpty(
                    findViewById<EditText>(R.id.cmkkq_zuzbg).text.toString()
                        .trim { it <= ' ' }) || findViewById<EditText>(R.id.cmkkq_zuzbg).text.toString().length != 11
            ) {
                ToastUtils.showShort("反馈内容或者联系人不能为空")
                return@setOnClickListener
            }
            val feedbackRequest = FeedbackRequest()
            feedbackRequest.appSource = "smsm"
            feedbackRequest.appVersion = AppInfo.getAppVersionName()
            feedbackRequest.deviceId = DeviceInfo.getUniqueDeviceId()
            // This trim differs from the counter's trim(), which uses isWhitespace. For example,
            // an ideographic space (U+3000) is removed by the counter but kept here, because its
            // code is above ' '.
            feedbackRequest.content = findViewById<EditText>(R.id.ihfu_zvvvdtg_sclgb).text.toString().trim { it <= ' ' }
            feedbackRequest.contactInformation = findViewById<EditText>(R.id.cmkkq_zuzbg).text.toString().trim { it <= ' ' }
            // Sends the category selected last, or 1 if the radio group never reported a change.
            feedbackRequest.feedbackType = feedbackType
            // Nothing is returned here; the outcome arrives later through the observer set in
            // startObserve.
            mViewModel.getFeedback(feedbackRequest)
        }
        findViewById<TextView>(R.id.xhsbl_cwmvwrd).setOnClickListener {
            showContact()
        }
    }

    override fun onPause() {
        super.onPause()
        // Both flags are written on every pause, including the pause that comes before the
        // activity finishes after a reply.
        SpUtils.set("isFirst", true)
        SpUtils.set("isFirst1", true)
    }

    private fun showContact() {
        if (mDialog == null) {
            mDialog = Dialog(this, R.style.kmnncr_cavw_pwaxujt)
        }

        // The content view is set again on each call, so the dialog's views are inflated afresh
        // and their click listeners attached again every time it is shown.
        mDialog?.apply {
            setContentView(R.layout.vjrfhqk_pmnsse_hkdiy)
            findViewById<View>(R.id.xrqbyq_tkud_xolkkq).setOnClickListener {
                dismiss()
            }
            findViewById<View>(R.id.hgylsax_mwwdq_ulkat).setOnClickListener {
                val clip =
                    this@FeedbackActivity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                // The clipboard entry carries the fixed label "Label" and a fixed text, and the
                // toast ("copied successfully") uses the application context.
                val mClipData = ClipData.newPlainText("Label", "123456789")
                clip.setPrimaryClip(mClipData)
                Toast.makeText(application, "复制成功", Toast.LENGTH_SHORT).show()
            }
            // Tapping outside the dialog closes it, as does the view wired to dismiss() above.
            setCanceledOnTouchOutside(true)
            show()
        }

    }

    override fun startObserve() {
        // Each value the feedback LiveData emits is shown as a toast, and then the activity
        // finishes, so any emission closes the screen whatever its content. The observation is
        // tied to this activity's lifecycle, so values are delivered only while the activity is at
        // least started.
        mViewModel.getFeedbackData().observe(this, Observer {
            ToastUtils.showShort(it)
            finish()
        })
    }
}

/*
 * Drives an SMS-code login screen: the user enters a phone number and a four-digit code, requests
 * the code through the view model, and submits login once the agreement icon is selected. A
 * main-looper handler runs a once-per-second resend countdown, sharing the sendEnabled and
 * countdown fields with the SMS click handler. Login needs a stored "login_token"; when none is
 * stored, requestLoginToken fetches one and then calls submitLogin. The userInfo observer saves
 * the token and login flags, posts a LoginEvent, sets result 200 and finishes, while token-expired
 * errors start a new token request.
 */
package com.client.ui.login

import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.Editable
import android.text.TextPaint
import android.text.TextWatcher
import android.text.style.ClickableSpan
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.cq.scan.smsm.R
import com.dddfg.vvfgc.LoginEvent
import com.eyyun.dggfg.TextSpanBuilder
import com.torvefen.wweer.kkkkj.BaseActivity
import common.network.util.ApiEndpoint
import common.text.util.StringUtils
import app.util.network.DataStore
import common.tools.util.DeviceUtil
import common.tools.util.NetworkDetector
import common.tools.util.SdkState
import common.tools.util.SortDialogBase
import common.tools.util.SortDialogBase.PermissionCallback
import com.eyyun.util.ToastUtils as ToastUtil
import common.web.util.agreement.AgreementPage
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import ui.model.factory.util.owner.ext.obtainViewModel
import ui.view.util.ViewHelper

class SmsLoginActivity :
    BaseActivity<SmsAuthRepository>() {

    /**
     * Each tick lowers the countdown by one and re-posts itself one second later while the count
     * stays above zero. Example: the SMS handler sets 60 and sends a tick at once, so the label
     * first shows 59s; after 59 more ticks the count reaches 0, sending is re-enabled and the
     * label resets.
     */
    private val countdownHandler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            // Only messages carrying smsTickWhat drive the countdown; any other what value is
            // ignored.
            if (msg.what != smsTickWhat) return

            setCountdown(getCountdown() - 1)
            if (getCountdown() > 0) {
                // Keeping sendEnabled false makes the SMS click handler return at its
                // isSendEnabled check while the count runs.
                setSendEnabled(false)
                sendEmptyMessageDelayed(smsTickWhat, 1000)
                findViewCached<TextView>(R.id.tv_get_sms).text = "重新获取（${getCountdown()}s）"
                ViewHelper.setTextColor(findViewCached(R.id.tv_get_sms), Color.parseColor("#999999"))
            } else {
                setSendEnabled(true)
                // Drops any tick still queued, so the count stops at zero instead of going
                // negative.
                removeCallbacksAndMessages(null)
                findViewCached<TextView>(R.id.tv_get_sms).text = "重新获取"
                ViewHelper.setTextColor(findViewCached(R.id.tv_get_sms), Color.parseColor("#4989FF"))
            }
        }
    }
    val smsTickWhat = 1

    // 登录按钮启用判断
    private fun updateLoginButton() {
        val phone = findViewCached<EditText>(R.id.et_phone).text.toString().trim()
        val code = findViewCached<EditText>(R.id.et_sms).text.toString().trim()
        val btn = findViewCached<TextView>(R.id.tv_btn)
        // The button is enabled only for an 11-character trimmed number that
        // StringUtils.isPhoneNumber accepts and a 4-character trimmed code; both text watchers
        // call this on every edit.
        btn.isEnabled = phone.length == 11 && StringUtils.isPhoneNumber(phone) && code.length == 4
    }

    override fun createViewModel(): SmsAuthRepository =
        obtainViewModel(this, SmsAuthRepository::class, null, null)

    override fun getLayoutId() = 2131427363

    override fun observeData() {

        // A non-null userInfo means login succeeded; the phone stored here is read from the field
        // when the result arrives, not when the request was sent.
        getViewModel().userInfo.observe(this) {
            it?.let { userInfo ->
                DataStore.put("login_token", userInfo.token)
                DataStore.put("is_login", true)
                DataStore.put("login_phone",
                    findViewCached<EditText>(R.id.et_phone).text.toString().trim())
                EventBus.getDefault().post(LoginEvent("isLogin"))
                setResult(200)
                finish()
            }
        }

        getViewModel().errorMessage.observe(this) {
            when {
                // A message starting with the token-expired prefix fetches a new token, which then
                // resubmits login; any other non-empty message is shown as a toast, and null or
                // empty messages are ignored.
                !it.isNullOrEmpty() && it.startsWith("token过期") -> requestLoginToken()
                !it.isNullOrEmpty() -> ToastUtil.show(it)
            }
        }

        // SmsSentObserver shows the same success toast for every loginResult emission, whatever
        // its value.
        getViewModel().loginResult.observe(this, SmsSentObserver)

    }

    override fun initView(savedInstanceState: Bundle?) {
        SdkState.instance.fitStatusBar(this, findViewCached<RelativeLayout>(R.id.rl_top))
        SdkState.instance.setupWindow(this)

        // Registration here is balanced by the unregister in onDestroy.
        EventBus.getDefault().register(this)
        val backView = findViewCached<ImageView>(R.id.iv_back)
        backView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                finish()
            }
        })
        val titleTV = findViewCached<TextView>(R.id.tv_title)
        titleTV.setVisibility(View.GONE)

        val stateAgree = findViewCached<ImageView>(R.id.iv_select_agree)

        // The agreement starts unselected, so login is blocked until the user taps this icon.
        stateAgree.setSelected(false)

        val agreementTV = findViewCached<TextView>(R.id.tv_agreement)
        val builder = TextSpanBuilder.of(agreementTV)
        builder.append("登录即表示同意")
        builder.append("《用户协议》")
        builder.setColor(Color.parseColor("#2D00FD"))
        builder.setSpan(object : ClickableSpan() {
            // Overrides the default ClickableSpan styling so the link uses colorAccent with no
            // underline; the privacy link below does the same.
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = resources.getColor(com.baidu.ocr.ui.R.color.colorAccent)
                ds.isUnderlineText = false
            }

            override fun onClick(widget: View) {
                AgreementPage.open(
                    this@SmsLoginActivity, "user_agreement", "用户协议", 0
                )
            }
        })
        builder.append("和")
        builder.append("《隐私政策》")
        builder.setColor(Color.parseColor("#2D00FD"))

        builder.setSpan(object : ClickableSpan() {
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = resources.getColor(com.baidu.ocr.ui.R.color.colorAccent)
                ds.isUnderlineText = false
            }

            override fun onClick(widget: View) {
                // 点击时触发

                AgreementPage.open(
                    this@SmsLoginActivity, "privacy_agreement", "隐私协议", 0
                )
            }
        })
        builder.build()
        val selectV = findViewCached<ImageView>(R.id.iv_select_agree)
        selectV.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Toggles the selection that isAgreementChecked reads at login time.
                var state = selectV.isSelected
                selectV.isSelected = !state
            }
        })
        val smsTV = findViewCached<TextView>(R.id.tv_get_sms)
        SortDialogBase.instance.bindClick(
            smsTV,
            object : PermissionCallback {
                override fun perform() {
                    // Checks run in order: network, phone format, then countdown state; any
                    // failure returns before a request is sent.
                    if (!NetworkDetector.isNetworkAvailable()) {
                        ToastUtil.show("网络请求错误，请检查网络状态")
                        return
                    }
                    //校验手机号码
                    if (findViewCached<EditText>(R.id.et_phone).getText().toString().length != 11 ||
                        !StringUtils.isPhoneNumber(
                            findViewCached<EditText>(R.id.et_phone).getText().toString()
                        )
                    ) {
                        ToastUtil.show("请输入正确的手机号码")
                        return
                    }
                    if (!isSendEnabled()) return

                    // LinkedHashMap keeps the parameters in insertion order.
                    val paramSms: MutableMap<String, Any?> = LinkedHashMap<String, Any?>()
                    paramSms["reqAppSource"] = "smsm"
                    val deviceIdSms = DeviceUtil.getUniqueDeviceId()
                    paramSms["deviceId"] = deviceIdSms
                    getViewModel().getSMS(
                        paramSms,
                        findViewCached<EditText>(R.id.et_phone).getText().toString(),
                        "login"
                    )
                    // The countdown starts as soon as the request is issued, not when the send
                    // succeeds.
                    setCountdown(60)
                    countdownHandler.sendEmptyMessage(smsTickWhat)
                    findViewCached<EditText>(R.id.et_sms).requestFocus()
                }
            }
        )

        val loginTv = findViewCached<TextView>(R.id.tv_btn)
        SortDialogBase.instance.bindClick(
            loginTv,
            object : PermissionCallback {
                override fun perform() {
                    // Login checks run in order: agreement (which shows its own toast), phone
                    // format, a 4-character code, then network.
                    if (!isAgreementChecked()) return
                    if (findViewCached<EditText>(R.id.et_phone).getText().toString().length != 11 ||
                        !StringUtils.isPhoneNumber(
                            findViewCached<EditText>(R.id.et_phone).getText().toString()
                        )
                    ) {
                        ToastUtil.show("请输入正确的手机号码")
                        return
                    }
                    if (findViewCached<EditText>(R.id.et_sms).getText().toString().length != 4) {
                        ToastUtil.show("请输入正确的验证码")
                        return
                    }
                    if (!NetworkDetector.isNetworkAvailable()) {
                        ToastUtil.show("网络请求错误，请检查网络状态")
                        return
                    }
                    val token = DataStore.getString("login_token")
                    // With a token already stored, login is sent directly; otherwise
                    // requestLoginToken fetches one and calls submitLogin only on success.
                    if (!token.isNullOrEmpty()) {
                        submitLogin()
                        return
                    }
                    requestLoginToken()
                }
            }
        )

// 监听 EditText
        findViewCached<EditText>(R.id.et_phone).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            // Re-evaluates the login button after each change to the phone text.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                updateLoginButton()
            }

            override fun afterTextChanged(s: Editable?) {}
        })

        findViewCached<EditText>(R.id.et_sms).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                updateLoginButton()
            }

            override fun afterTextChanged(s: Editable?) {}
        })

    }

    /**
     * Shows a toast when the icon is unselected, so calling it has a visible side effect as well
     * as returning the state.
     */
    fun isAgreementChecked(): Boolean {
        if (!findViewCached<ImageView>(R.id.iv_select_agree).isSelected()) {
            ToastUtil.show("登录需要同意用户协议")
        }
        return findViewCached<ImageView>(R.id.iv_select_agree).isSelected()
    }


    private fun requestLoginToken() {
        val paramLoginToken = mutableMapOf<String, Any?>()
        paramLoginToken["appSource"] = "smsm"
        val deviceIdLoginToken = DeviceUtil.getUniqueDeviceId()
        paramLoginToken["reqimei"] = deviceIdLoginToken
        // When a token is already stored, as on the token-expired path, it is sent along with the
        // request.
        if (!DataStore.getString("login_token").isNullOrEmpty()) {
            paramLoginToken["token"] = DataStore.getString("login_token")
        }

        // The coroutine runs on the main dispatcher, so DataStore writes and submitLogin happen on
        // the UI thread.
        CoroutineScope(Dispatchers.Main).launch {
            try {
                val deviceId = DeviceUtil.getUniqueDeviceId()
                val response = ApiEndpoint(1).create()
                    .requestToken(paramLoginToken, deviceId)
                // Only code 200 with non-null data saves the new token and continues to
                // submitLogin; other codes, and any exception caught below, leave the screen
                // unchanged.
                if (response.code == 200 && response.data != null) {
                    DataStore.put("login_token", response.data.token)
                    submitLogin()
                }
            } catch (e: Exception) {
            }
        }

    }


    /**
     * sendEnabled and countdown are read and written by both countdownHandler and the SMS click
     * handler.
     */
    private var sendEnabled = true
    private var countdown = 60
    fun isSendEnabled() = sendEnabled
    fun setSendEnabled(enabled: Boolean) {
        sendEnabled = enabled
    }

    fun getCountdown() = countdown
    fun setCountdown(count: Int) {
        countdown = count
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: LoginEvent) {

    }

    /**
     * Builds login parameters with the device id under both deviceId and reqimei, plus the stored
     * token when present; the outcome arrives through the userInfo or errorMessage observers.
     */
    private fun submitLogin() {
        val param = mutableMapOf<String, Any?>()
        val deviceIdSms = DeviceUtil.getUniqueDeviceId()
        param["deviceId"] = deviceIdSms
        param["reqAppSource"] = "smsm"
        val deviceIdLogin = DeviceUtil.getUniqueDeviceId()
        param["reqimei"] = deviceIdLogin
        if (!DataStore.getString("login_token").isNullOrEmpty()) {
            param["token"] = DataStore.getString("login_token")
        }

        // Phone and code are passed untrimmed, as typed.
        getViewModel().login(
            param, findViewCached<EditText>(R.id.et_phone)
                .getText()
                .toString(),
            findViewCached<EditText>(R.id.et_sms)
                .getText()
                .toString()
        )
    }


    private val viewCache: MutableMap<Int?, View?> = HashMap<Int?, View?>()
    fun <T : View?> findViewCached(id: Int): T {
        var view = viewCache.get(id)
        // A null lookup is not remembered, because a cached null triggers findViewById again on
        // the next call.
        if (view == null) {
            view = findViewById<View?>(id)
            viewCache.put(id, view)
        }
        // Unchecked cast: asking for the wrong T fails with ClassCastException where the value is
        // used, not here.
        return view as T
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun initData() {
    }
}

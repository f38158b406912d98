/*
 * Runs the launch screen: it resolves the privacy-agreement state, fetches remote config,
 * optionally asks for a phone-state permission, then shows a splash resource or falls back to a
 * timer before opening MainActivity. Control starts in initView, which chooses between the
 * agreement dialog and direct permission handling; both paths reach next(), while getConfig
 * reaches callComplete separately. next() and getAllConfigFinish meet through the isGetLASwitch
 * and isLoaSplash flags, so whichever finishes second calls loadSplash. Three handlers carry
 * delayed work (the dialog delay, the go-main fallback and the splash timeout), and openHome's
 * isOpen guard makes sure only the first of them to fire leaves the screen.
 */
package com.cq.scan.smsm.ui.splash

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import com.airbnb.lottie.LottieAnimationView
import com.androidx.basis.BasisTask
import com.androidx.basis.fore.linser.NetListener
import com.androidx.basis.fore.linser.OaidListener
import com.androidx.media.ContentProvider
import com.androidx.provider.callback.ResourceCallback
import com.androidx.provider.luck.LuckWork
import com.androidx.provider.tools.LuckResult
import com.androidx.utils.PlateMmkvUtils
import com.cq.scan.smsm.R
import com.eyyun.util.ChannelUtils
import com.common.util.LogUtils
import com.eyyun.util.SpUtils
import com.core.app.MainApplication
import com.net.api.ApiServiceFactory
import com.ui.main.MainActivity
import com.ui.main.base.BaseActivity
import com.ny.key.AccountCallBack
import com.ny.key.KeyInfro
import com.privacy.agreement.AgreementManager
import com.lormetec.dialog.PermissionDialog2
import com.tbruyelle.rxpermissions2.Permission
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.functions.Consumer
import java.util.Date
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SplashActivityZs : BaseActivity() {
    /**
     * Set true once initView's own config fetch has finished, so getConfig calls callComplete
     * straight away instead of fetching again.
     */
    var isRequest = false
    private var isShowSplash: Boolean = false
    private var premissDia: PermissionDialog2? = null
    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity. It
     * carries mGoMainTask, the fallback that leaves the screen if no splash resource takes over.
     */
    private val mHandler: Handler = Handler()
    private val mGoMainTask: Runnable = object : Runnable {
        override fun run() {
            LogUtils.eTag("splash", "goMain")
            openHome()
        }
    }

    /**
     * Used only to delay showing the permission dialog by 500 ms; onDestroy and the permission
     * result clear it.
     */
    private val handler: Handler = Handler(Looper.getMainLooper())

    //请求权限
    val permissions = arrayOf<String>(
        Manifest.permission.READ_PHONE_STATE,
    )


    /**
     * If check 5 already passes, agreement is saved and the app goes straight to permissions.
     * Otherwise the four listed channels always get the agreement dialog, and the rest first ask
     * for an OAID: an empty one leads to the dialog, while a non-empty one fetches config and
     * checks 5 again before choosing.
     */
    override fun initView(savedInstanceState: Bundle?) {
        getAgreementList()
        if (!BasisTask.exeTaskEventResultBoolen(null, 5)) {
            if (ChannelUtils.getChannel(this) != "xiaomisd"
                && ChannelUtils.getChannel(this) != "xxl"
                && ChannelUtils.getChannel(this) != "xxl-ss"
                && ChannelUtils.getChannel(this) != "huaweisd"
            ) {
                BasisTask.getOaid(object : OaidListener {
                    override fun onResult(oaid: String?) {
                        if (oaid.isNullOrEmpty()) {
                            getZMAllConfig()
                            agreeDialog()
                        } else {
                            BasisTask.getConfAll(object : NetListener() {
                                override fun onFinish() {
                                    // Marks the config as fetched so the later getConfig call does
                                    // not fetch it a second time.
                                    isRequest = true
                                    getZMAllConfig()
                                    if (BasisTask.exeTaskEventResultBoolen(
                                            null,
                                            5
                                        )
                                    ) {
                                        initsdk()
                                        AgreementManager.saveAgreement(true)
                                        checkAndRequestPermission()
                                    } else {
                                        agreeDialog()
                                    }
                                }
                            })
                        }
                    }
                })
            } else {
                agreeDialog()
            }
        } else {
            AgreementManager.saveAgreement(true)
            initsdk()
            getZMAllConfig()
            checkAndRequestPermission()
        }
    }


    /**
     * Channels whose name ends in "lm" skip SDK initialisation here; getZMAllConfig and
     * getAllConfig1 split the same channels the opposite way for config.
     */
    fun initsdk() {
        if (!ChannelUtils.getChannel(this)
                .endsWith("lm")
        ) {
            (MainApplication.CONTEXT as MainApplication).initSDK()
        }
    }

    /**
     * If the agreement was accepted earlier, no dialog is shown. Agreeing records consent, may
     * start SDKs and continues to permissions; the delay choice finishes the activity, so the
     * launch stops there.
     */
    fun agreeDialog() {
        if (AgreementManager.isAgree()) {
            checkAndRequestPermission()
        } else {
            AgreementDialog.showAgreementDialog(this, object : AgreementDialog.AgreementCallBack {
                override fun onAgree() {
                    AgreementManager.saveAgreement(true)

                    BasisTask.setAgree(true)

                    // For non-"lm" channels, those whose name contains either of the two listed
                    // names start SDKs only when both BasisTask switches are on, while every other
                    // channel starts them at once. In both cases the click upload runs only if the
                    // stored "agreementDialogIsClick" flag is true.
                    if (!ChannelUtils.getChannel(this@SplashActivityZs)
                            .endsWith("lm")
                    ) {
                        if (ChannelUtils.getChannel(this@SplashActivityZs).contains("vivo")
                            || ChannelUtils.getChannel(this@SplashActivityZs).contains("honor")
                        ) {
                            if (BasisTask.isTotalWOnoff() && BasisTask.isInsideLOnoff()) {
                                if (PlateMmkvUtils.getBoolean("agreementDialogIsClick")) {
                                    BasisTask.uploadClickPriAgree()
                                }
                                (MainApplication.CONTEXT as MainApplication).initSDK()
                            }
                        } else {
                            if (PlateMmkvUtils.getBoolean("agreementDialogIsClick")) {
                                BasisTask.uploadClickPriAgree()
                            }
                            (MainApplication.CONTEXT as MainApplication).initSDK()
                        }
                    }
                    checkAndRequestPermission()
                }

                override fun onDelay() {
                    finish()
                }
            })
        }
    }

    /**
     * One channel stores four fixed agreement pages. Every other channel loads them from the
     * server on the main dispatcher, and each protocolType maps to a key: 1 to privacy, 2 to user,
     * 7 to SDK list, 8 to detailed list.
     */
    private fun getAgreementList() {
        if (ChannelUtils.getChannel(this) == "baidu") {
            SpUtils.set(
                "privacy_agreement",
                "https://h5.provider.example/protocol-config/smsm/13478238946143858552b3e6aa66a737.html"
            )
            SpUtils.set(
                "user_agreement",
                "https://h5.provider.example/protocol-config/smsm/89eda221465d4fc29832fceb25277576.html"
            )

            SpUtils.set(
                "sdk_list_agreement",
                "https://h5.provider.example/protocol-config/smsm/422d7ea39afe448898c771c2d5652ef5.html"
            )

            SpUtils.set(
                "detailed_list_agreement",
                "https://h5.provider.example/protocol-config/smsm/30e43258fc7541edb9b37721a28d9364.html"
            )
        } else {
            CoroutineScope(Dispatchers.Main).launch {
                try {
                    val response = ApiServiceFactory(1).service.getAgreementConfig()
                    // Null items, null types and unknown types are skipped, and any exception is
                    // swallowed, so a failed request leaves earlier stored values in place.
                    if (response.code == 200) {
                        response.data?.let { items ->
                            for (agreementItem in items) {
                                if (agreementItem != null) {
                                    if (agreementItem.protocolType != null && agreementItem.protocolType == 1) {
                                        SpUtils.set("privacy_agreement", agreementItem.protocolUrl)
                                    }
                                }
                                if (agreementItem != null) {
                                    if (agreementItem.protocolType != null && agreementItem.protocolType == 2) {
                                        SpUtils.set("user_agreement", agreementItem.protocolUrl)
                                    }
                                }
                                if (agreementItem != null) {
                                    if (agreementItem.protocolType != null && agreementItem.protocolType == 7) {
                                        SpUtils.set(
                                            "sdk_list_agreement",
                                            agreementItem.protocolUrl
                                        )
                                    }
                                }
                                if (agreementItem != null) {
                                    if (agreementItem.protocolType != null && agreementItem.protocolType == 8) {
                                        SpUtils.set(
                                            "detailed_list_agreement",
                                            agreementItem.protocolUrl
                                        )
                                    }
                                }
                            }
                        }
                    }
                } catch (e: Exception) {
                }
            }
        }
    }


    /**
     * Starts config for non-"lm" channels, then reaches next() on every branch. Only "lm" channels
     * may be asked for READ_PHONE_STATE, and at most once per two days.
     */
    fun checkAndRequestPermission() {
        getAllConfig1()
        if (ChannelUtils.getChannel(this).startsWith(("vivo"))) {
            next()
        } else if (ChannelUtils.getChannel(this).endsWith("lm")) {
            // With no stored time the default is 0, so d equals the current epoch time and the
            // first launch always passes the check. The limit is 2 × 24 × 60 × 60 × 1000 =
            // 172,800,000 ms.
            val d = Date().time - SpUtils.getLong("permission", 0L)
            if (d > 2 * 24 * 60 * 60 * 1000) {
                SpUtils.setLong("permission", Date().time) //当前时间
                // The explanation dialog is shown at most once per install because of the stored
                // flag, while the system request itself repeats every two days.
                if (!SpUtils.getBoolean("permissdialog_isShow")) {
                    premissDia = PermissionDialog2(
                        this, "0"
                    )
                    handler.postDelayed(object : Runnable {
                        override fun run() {
                            premissDia?.show()
                        }
                    }, 500)
                    SpUtils.set("permissdialog_isShow", true)
                }
                val rxPermissions = RxPermissions(this)
                // requestEachCombined emits a single combined result, and next() runs whether or
                // not the permission was granted.
                rxPermissions.requestEachCombined(*permissions)
                    .subscribe(object : Consumer<Permission?> {
                        @Throws(Exception::class)
                        override fun accept(permission: Permission?) {
                            // An answer within the 500 ms also drops the dialog still waiting.
                            handler.removeCallbacksAndMessages(null)
                            premissDia?.dismiss()
                            next()
                        }
                    })
            } else {
                next()
            }
        } else {
            next()
        }
    }

    /**
     * isGetLASwitch becomes true when config reports both switches on. isLoaSplash becomes true
     * when next() ran before that, asking getAllConfigFinish to load the splash later.
     */
    private var isGetLASwitch: Boolean? = false
    private var isLoaSplash: Boolean? = false

    /**
     * Always arms a 5 s fallback to MainActivity before deciding. If config has already arrived,
     * it either loads the splash or shortens the fallback to 2 s; otherwise it leaves the loading
     * to getAllConfigFinish.
     */
    fun next() {
        getAccountInfro()
        premissDia?.dismiss()
        mHandler.postDelayed(mGoMainTask, 5000)
        findViewById<LottieAnimationView>(R.id.tngxncs_hmids_osgsxx).visibility = View.VISIBLE
        findViewById<LottieAnimationView>(R.id.tngxncs_hmids_osgsxx).playAnimation()
        if (isGetLASwitch!!) {
            isLoaSplash = false
            if (BasisTask.isTotalWOnoff() && BasisTask.isInsideLOnoff()) {
                loadSplash()
            } else {
                mHandler.removeCallbacks(mGoMainTask)
                mHandler.postDelayed(mGoMainTask, 2000)
            }
        } else {
            isLoaSplash = true
        }
    }

    /**
     * Each of the three callbacks writes the values it receives into SpUtils under its own pair of
     * keys (or a single key), for other screens to read.
     */
    private fun getAccountInfro() { //获取账号获取密钥
        KeyInfro.getAcccount("smsm", false, "chunqikj",
            object : AccountCallBack() {
                override fun zijieInfro(ak: String?, sk: String?) {
                    SpUtils.set("huoshan_ak", ak)
                    SpUtils.set("huoshan_sk", sk)
                }

                override fun baiduInfro(ak: String?, sk: String?) {
                    SpUtils.set("baidu_ak", ak)
                    SpUtils.set("baidu_sk", sk)
                }

                override fun jishuInfro(xcode: String?) {
                    SpUtils.set("appkey", xcode)
                }
            })
    }

    private var isOpen: Boolean = true
    /**
     * Several timers and callbacks can reach this method, so isOpen lets only the first one send
     * the clear broadcast, start MainActivity and finish. Any later call does nothing.
     */
    fun openHome() {
        if (isOpen) {
            isOpen = false
            MainApplication.CONTEXT!!.sendBroadcast(Intent("clearactivity_action"))

            var intent = Intent(this, MainActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            intent.putExtra("tag", "splash")
            startActivity(intent)

            finish()
        }
    }


    /**
     * Clears all three handlers, so a pending dialog, fallback or splash timeout cannot run after
     * the activity is gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        handler.removeCallbacksAndMessages(null)
        mHandler.removeCallbacksAndMessages(null)
        adTimeoutHandler.removeCallbacksAndMessages(null)
    }

    /**
     * Together with getZMAllConfig, this makes each channel start getConfig from exactly one
     * place: non-"lm" channels from the permission step, "lm" channels from initView.
     */
    private fun getAllConfig1() {
        if (!ChannelUtils.getChannel(this)
                .endsWith("lm")
        ) {
            getConfig()
        }
    }

    fun getZMAllConfig() {
        if (ChannelUtils.getChannel(this)
                .endsWith("lm")
        ) {
            getConfig()
        }
    }

    private fun getConfig() {
        if (!isRequest) {
            BasisTask.getConfAll(object : NetListener() {
                override fun onFinish() {
                    callComplete()
                }
            })
        } else {
            callComplete()

        }
    }

    /**
     * After the launch upload, both switches on lets the splash work go ahead through
     * getAllConfigFinish. Otherwise non-"lm" channels move the fallback to 2 s, while "lm"
     * channels keep whatever fallback next() already armed.
     */
    private fun callComplete() {
        BasisTask.uploadLaunchAndBj()
        if (BasisTask.exeTaskEventResultBoolen(null, 5)) {
            (MainApplication.CONTEXT as MainApplication).initwork()
        }
        if (BasisTask.isTotalWOnoff() && BasisTask.isInsideLOnoff()) {
            LuckResult.init(getApplicationContext(), null)
            getAllConfigFinish()
        } else {
            if (!ChannelUtils.getChannel(this)
                    .endsWith("lm")
            ) {
                mHandler.removeCallbacks(mGoMainTask)
                mHandler.postDelayed(mGoMainTask, 2000)
            }
        }
        ContentProvider.getTime()
    }

    /**
     * The other half of the meeting with next(): a splash load happens here only if next() has
     * already run and set isLoaSplash.
     */
    private fun getAllConfigFinish() {
        isGetLASwitch = true
        if (isLoaSplash!!) {
            if (BasisTask.isTotalWOnoff() && BasisTask.isInsideLOnoff()) {
                loadSplash()
            } else {
                mHandler.removeCallbacks(mGoMainTask)
                mHandler.postDelayed(mGoMainTask, 2000)
            }
        }
    }

    /**
     * Cancels the go-main fallback, because the splash callbacks and adTimeoutHandler now decide
     * when to leave. It allows two attempts: attempt 0 retries as attempt 1 on close or after a 10
     * s silence. Attempt 1 opens home after a 10 s silence, or on close opens home at once if
     * anything was shown, else after 2 s.
     */
    private fun loadSplash(type: Int = 0) { //type 0 第一次尝试  type 1 第二次尝试
        mHandler.removeCallbacks(mGoMainTask)
        LuckWork.loadS(this, BasisTask.getBasisEntryByPID(BasisTask.decryption(BasisTask.BASIS_ZERO)),
            findViewById(R.id.zplrmsr_lvyu), true,
            object : ResourceCallback {
                override fun onClose() {
                    adTimeoutHandler.removeCallbacksAndMessages(null)
                    if (type == 0) {
                        loadSplash(1)
                    } else {
                        if (isShowSplash) {
                            openHome()
                        } else {
                            mHandler.postDelayed(mGoMainTask, 2000)
                        }
                    }
                }

                override fun onShow() {
                    adTimeoutHandler.removeCallbacksAndMessages(null)
                    isShowSplash = true
                }
            })
        // The timeout is armed after loadS returns, and each arming first clears the previous one,
        // so only one timeout is pending at a time.
        if (type == 0) {
            adTimeoutHandler.removeCallbacksAndMessages(null)
            adTimeoutHandler.postDelayed(
            object : Runnable {
                override fun run() {
                    loadSplash(1);
                }
            }, 10000)
        } else {
            adTimeoutHandler.removeCallbacksAndMessages(null)
            adTimeoutHandler.postDelayed(
            object : Runnable {
                override fun run() {
                    openHome()
                }
            }, 10000)
        }
    }

    /**
     * Initialised with the instance like the other handlers, so loadSplash and onDestroy can use
     * it even though it is declared below them.
     */
    private val adTimeoutHandler: Handler = Handler(Looper.getMainLooper())

    override fun setLayoutId(): Int {
        return R.layout.rijv_heflqp_thbyi
    }

    override fun initData() {
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Swallows the back key so the launch sequence cannot be left halfway; every other key
        // follows the default handling.
        return if (event.keyCode == KeyEvent.KEYCODE_BACK) {  //屏蔽返回键
            true
        } else super.onKeyDown(keyCode, event)
    }
}

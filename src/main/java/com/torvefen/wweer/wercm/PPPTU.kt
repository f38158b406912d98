/*
 * Drives a profile and settings screen: it shows the login state, a privacy-agreement toggle, the
 * app version and a set of rows, each bound to its own click action. It overrides the layout, view
 * and data hooks of PPPYA. Views are found through findViewCached, which keeps each one found
 * after its first lookup. The logout text and the avatar both switch the login state. When logged
 * in, they clear the stored login keys. When logged out, they open SmsLoginActivity with request
 * code 100, and onActivityResult redraws the screen only on result code 200. showLogoutDialog
 * posts logoutRunnable on delayHandler so that it runs three seconds after the user confirms.
 */
package com.torvefen.wweer.wercm

import account.session.Session
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import com.lormetec.dialog.CancelAccountDialog
import app.export.dialog.PrivacyPolicyDialog
import app.export.dialog.VersionDialog
import app.login.session.isLoggedIn
import app.login.session.loadInterstitialAd
import app.login.session.loadNativeAd
import app.login.session.maskPhoneNumber
import app.login.session.setClickListener
import app.user.config.LoginState
import com.privacy.agreement.AgreementManager
import app.util.network.ActivityStack
import app.util.network.AppConfig
import com.eyyun.util.AppInfo
import com.eyyun.util.HistoryManager
import app.util.network.ChartBase
import app.util.network.ClickHelper
import app.util.network.DataStore
import com.cq.scan.smsm.R
import com.client.ui.login.SmsLoginActivity
import com.torvefen.wweer.kkkkj.PPPYA
import java.util.HashMap

class PPPTU : PPPYA() {

    private lateinit var versionInfo: VersionDialog
    private lateinit var session: Session

    private var bottomDialog: PrivacyPolicyDialog? = null
    private var secondaryDialog: CancelAccountDialog? = null
    private var logoutDialog: CancelAccountDialog? = null
    /**
     * Created lazily on the first findViewCached call. A null entry counts as missing, so a view
     * that was not found is looked up again next time.
     */
    private var viewCache: HashMap<Int, View?>? = null
    /**
     * Only cleared in onDestroy. Nothing in this class posts to it.
     */
    private val uiHandler: Handler = Handler(Looper.getMainLooper())
    /**
     * Holds the pending logoutRunnable posted by showLogoutDialog.
     */
    private var delayHandler: Handler = Handler(Looper.getMainLooper())

    // Runs after the account has been deregistered: resets the login state and exits the app
    private val logoutRunnable: Runnable = Runnable {
        // Clears every pending post on this handler. If the confirm button was tapped twice and
        // queued two runs, the first run removes the second.
        delayHandler.removeCallbacksAndMessages(null)
        LoginState.setLoggedIn(false)
        AgreementManager.saveAgreement(false)
        HistoryManager.clearHistory()
        ActivityStack.getInstance().exitApp()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        try {
            super.onActivityResult(requestCode, resultCode, data)
            // 100 matches the request code used to start SmsLoginActivity. Any result code other
            // than 200 leaves the screen unchanged.
            if (requestCode == 100 && resultCode == 200) {
                updateLoginState()
            }
        } catch (ex: Exception) {
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        uiHandler.removeCallbacksAndMessages(null)
    }

    override fun getLayoutId(): Int {
        return 2131427396
    }

    // Looks up a view by id, caching the result for later lookups
    fun <T : View> findViewCached(id: Int): T {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        // The cast is unchecked, so a T that does not match the real view type fails at the caller
        // rather than here.
        var view = viewCache!![id]
        if (view == null) {
            view = findViewById<View>(id)
            viewCache!![id] = view
        }
        @Suppress("UNCHECKED_CAST")
        return view as T
    }

    override fun initView() {
        loadNativeAd(findViewCached<FrameLayout>(R.id.fl_n_a))
        findViewCached<ImageView>(R.id.iv_pro_back).setOnClickListener { finish() }
    }

    override fun initData(bundle: Bundle?) {
        ChartBase.initialize()
        AppConfig.loadBanner(this, findViewCached<RelativeLayout>(R.id.rl_pro_top))
        updateLoginState()
        // The logout text and the avatar get identical actions, so either one logs in or logs out.
        ClickHelper.bindClick(findViewCached<TextView>(R.id.tv_logout), object : ClickHelper.OnClickAction {
            override fun perform() {
                if (isLoggedIn()) {
                    // All three login keys are reset before updateLoginState redraws the header
                    // from the new state.
                    DataStore.put("is_login", false)
                    DataStore.put("login_token", "")
                    DataStore.put("login_phone", "")
                    updateLoginState()
                } else {
                    val intent = Intent(this@PPPTU, SmsLoginActivity::class.java)
                    // The request code must stay 100 to match the check in onActivityResult.
                    startActivityForResult(intent, 100)
                }
            }
        })
        ClickHelper.bindClick(findViewCached<ImageView>(R.id.iv_user_img), object : ClickHelper.OnClickAction {
            override fun perform() {
                if (isLoggedIn()) {
                    DataStore.put("is_login", false)
                    DataStore.put("login_token", "")
                    DataStore.put("login_phone", "")
                    updateLoginState()
                } else {
                    val intent = Intent(this@PPPTU, SmsLoginActivity::class.java)
                    startActivityForResult(intent, 100)
                }
            }
        })
        findViewCached<TextView>(R.id.tv_version).text = "V " + AppInfo.getAppVersionName()
        // The toggle starts from the saved agreement, so it reflects the last choice the user
        // made.
        findViewCached<ImageButton>(R.id.iv_check).isSelected = AgreementManager.isAgree()
        findViewCached<ImageButton>(R.id.iv_check).setClickListener {
            loadInterstitialAd(this@PPPTU) {}
            // Flips the selection and then saves the new value. For example, a selected button
            // becomes unselected and false is saved.
            findViewCached<ImageButton>(R.id.iv_check).isSelected = !findViewCached<ImageButton>(R.id.iv_check).isSelected
            AgreementManager.saveAgreement(findViewCached<ImageButton>(R.id.iv_check).isSelected)
        }
        // Each row gets its own action object, and each one is given this activity.
        ClickHelper.bindClick(findViewCached<RelativeLayout>(R.id.rl_update1), UpdateClickAction(this))
        ClickHelper.bindClick(findViewCached<RelativeLayout>(R.id.rl_invite1), InviteClickAction(this))
        ClickHelper.bindClick(findViewCached<RelativeLayout>(R.id.rl_gywm), AboutClickAction(this))
        ClickHelper.bindClick(findViewCached<RelativeLayout>(R.id.rl_yjfk), FeedbackClickAction(this))
        ClickHelper.bindClick(findViewCached<RelativeLayout>(R.id.rl_ys), PrivacyClickAction(this))
        ClickHelper.bindClick(findViewCached<RelativeLayout>(R.id.rl_delete), DeleteClickAction(this))
        ClickHelper.bindClick(findViewCached<RelativeLayout>(R.id.rl_delete_user), DeleteUserClickAction(this))
        ClickHelper.bindClick(findViewCached<RelativeLayout>(R.id.rl_sdk), SdkClickAction(this))
        ClickHelper.bindClick(findViewCached<RelativeLayout>(R.id.rl_detailed), DetailedClickAction(this))
    }

    /**
     * Both branches set the same avatar image. Only the text, the visibility and the background of
     * the logout view differ between them.
     */
    private fun updateLoginState() {
        if (isLoggedIn()) {
            findViewCached<ImageView>(R.id.iv_user_img).setImageResource(2131493079)
            findViewCached<TextView>(R.id.tv_logout).text = "退出登录"
            findViewCached<TextView>(R.id.tv_logout).visibility = View.VISIBLE
            findViewCached<TextView>(R.id.tv_logout).setBackgroundResource(2131165435)
            val phone = DataStore.getString("login_phone")
            // With no stored phone, tv_phone keeps whatever text it had before.
            if (!phone.isNullOrEmpty()) {
                findViewCached<TextView>(R.id.tv_phone).text = maskPhoneNumber(DataStore.getString("login_phone"))
            }
        } else {
            findViewCached<ImageView>(R.id.iv_user_img).setImageResource(2131493079)
            findViewCached<TextView>(R.id.tv_phone).text = "点击头像登录"
            findViewCached<TextView>(R.id.tv_logout).text = "登录"
            // When logged out, the logout view is GONE, so the avatar is the only way shown here
            // to start login.
            findViewCached<TextView>(R.id.tv_logout).visibility = View.GONE
            findViewCached<TextView>(R.id.tv_logout).setBackgroundResource(2131165462)
        }
    }

    /**
     * The dialog is built once and reused. Its listener is set again on every call.
     */
    fun showLogoutDialog() {
        if (logoutDialog == null) {
            logoutDialog = CancelAccountDialog(this, 1)
        }
        logoutDialog!!.setSurekListen(object : CancelAccountDialog.OnClickListen {
            override fun onClickAgree() {
                Toast.makeText(this@PPPTU, "已注销，3s后将自动退出应用", Toast.LENGTH_SHORT).show()
                // The 3000 ms delay matches the three seconds promised in the toast.
                delayHandler.postDelayed(logoutRunnable, 3_000)
            }
        })
        logoutDialog!!.show()
    }
}

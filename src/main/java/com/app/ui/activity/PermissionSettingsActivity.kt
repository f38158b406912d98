/*
 * Shows a settings screen that reports whether each system permission the app asks for is on, and
 * sends the user to the matching system page for any that is off. Every status row follows one
 * pattern: when the permission is on, its label reads "enabled" or "fixed", is selected, and its
 * container is disabled; when it is off, the label reads "go enable" or "go fix", is not selected,
 * and the container stays clickable. The get* status methods run from onResume and again from
 * onActivityResult by request code, so rows refresh when the screen resumes and when a settings
 * page returns. Click handlers are small classes given this activity. Account cancellation ends in
 * mGoUnlockTask, posted on exitHandler. mHandler carries the delayed launch that follows opening
 * notification settings.
 */
package com.app.ui.activity

import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import com.androidx.basis.BasisTask
import app.util.network.ActivityStack as PlateInsideActivityUtil
import com.androidx.wall.PlateWallMsg
import com.common.util.click
import app.login.session.loadNativeAd as loadGGNative
import app.login.session.loadInterstitialAd as loadInter
import com.ui.main.base.BaseActivity
import com.eyyun.util.AppFlavorUtils
import com.eyyun.util.AppInfo
import com.eyyun.util.ClickUtils
import common.tools.util.DeviceUtil as DeviceInfo
import com.eyyun.util.HistoryManager
import com.eyyun.util.LayoutUtils
import com.eyyun.util.NotificationUtil
import com.eyyun.util.SpUtils
import com.text.span.SpanBuilder as SpannableBuilder
import com.eyyun.util.UsageAccessChecker
import com.cq.scan.smsm.R
import com.privacy.agreement.AgreementManager
import com.data.prefs.PushSettings
import com.lormetec.dialog.CancelAccountDialog
import com.lormetec.dialog.IdentifyDialog
import com.lormetec.dialog.VersionDialog
import com.umeng.analytics.MobclickAgent

import kotlinx.coroutines.Job

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class PermissionSettingsActivity : BaseActivity() {

    var GXDeleteUserDialog: IdentifyDialog? = null
    var unRegistAccountDialogGX: CancelAccountDialog? = null
    /**
     * Created lazily on the first showUnRegistAccoutTwo call with mode 1, then reused; its
     * listener is replaced on every show.
     */
    private var unRegistAccountDialogTwoGX: CancelAccountDialog? = null
    var mVersionDialogPSGX: VersionDialog? = null
    var launch1: Job? = null
    /**
     * Written only by getStatu and read by getNotification. Both flags stay false until the first
     * onResume, so an earlier getNotification call would always open settings.
     */
    private var notificationEnabled = false //消息是否打开
    private var channelEnabled = false //通道是否打开
    /**
     * Set once in initView. onResume and later checks compare it by exact, case-sensitive
     * equality, so a null or differently cased value takes the default branches.
     */
    var manufacturer: String? = null  //品牌
    /**
     * These codes must stay distinct because onActivityResult picks the refresh by comparing
     * against each one in turn.
     */
    private val REQUEST_NOTIFA = 1 //通知授权请求码
    private val REQUEST_BACKRUN = 2 //后台运行权限请求码
    private val REQUEST_CODE_SET_WALLPAPER = 3 //设置壁纸请求码
    val RESULT_ACTION_USAGE_ACCESS_SETTINGS = 4 //使用记录请求码
    /**
     * Both handlers post to the main thread; keeping them separate lets onDestroy clear the
     * delayed launch without cancelling a pending exit.
     */
    val mHandler: Handler = Handler(Looper.getMainLooper())
    var exitHandler: Handler = Handler(Looper.getMainLooper())

    override fun setLayoutId(): Int {
        return R.layout.fgeuft_avbrt_bjdjxuu
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Both flags are rewritten as true every time this screen is created.
        SpUtils.set("isFirst",true)
        SpUtils.set("isFirst1",true)
        if (BasisTask.exeTaskEventResultBoolen(null, 5)) {
            findViewById<LinearLayout>(R.id.iktmfi_mzab).visibility = View.VISIBLE
        } else {
            findViewById<LinearLayout>(R.id.iktmfi_mzab).visibility = View.GONE
        }
        manufacturer = DeviceInfo.getManufacturer()
        // Builds the label from three spans: the first and last pieces use the colour resource,
        // and the "20%" between them uses a fixed hex colour.
        SpannableBuilder.with(findViewById<TextView>(R.id.ujlnizl_suswy))
            .append("修复后预计提升")
            .setForegroundColor(resources.getColor(R.color.uhtglhh_hzlb_isky))
            .append("20%").setForegroundColor(Color.parseColor("#F4422E"))
            .append("不卡慢").setForegroundColor(resources.getColor(R.color.uhtglhh_hzlb_isky))
            .create()
        LayoutUtils.setPaddingSmart(this, findViewById(R.id.ihxdx_kefziv))
        findViewById<TextView>(R.id.hqzd_gyzy).text = "V " + AppInfo.getAppVersionName()
        // The switch's selected state mirrors the stored push flag. On each click the interstitial
        // load starts first, then the state flips and is written back. For example, if push is
        // true, the button starts selected; one click stores false.
        findViewById<ImageButton>(R.id.uosqib_dkfddh).isSelected = PushSettings.getInstance().push
        findViewById<ImageButton>(R.id.uosqib_dkfddh).click {
            loadInter(this, PushSwitchAdCallback)
            findViewById<ImageButton>(R.id.uosqib_dkfddh).isSelected = !findViewById<ImageButton>(R.id.uosqib_dkfddh).isSelected
            PushSettings.getInstance().push = findViewById<ImageButton>(R.id.uosqib_dkfddh).isSelected
        }
        // These rows go through ClickUtils.doubleClick with a handler built from this activity,
        // while most permission rows in initData use plain setOnClickListener.
        ClickUtils.doubleClick(findViewById<LinearLayout>(R.id.oobuc_wdqgk_zgho), RecordQueryClick(this))
        ClickUtils.doubleClick(findViewById<RelativeLayout>(R.id.pwse_ozsxw), UserAgreementClick(this))
        ClickUtils.doubleClick(findViewById<RelativeLayout>(R.id.ygaj_hkvd), PrivacyPolicyClick(this))
        ClickUtils.doubleClick(findViewById<RelativeLayout>(R.id.iarpvg_ifbyukp), SdkListClick(this))
        ClickUtils.doubleClick(findViewById<RelativeLayout>(R.id.yjnwf_pvjbchi), InfoListClick(this))
        ClickUtils.doubleClick(findViewById<RelativeLayout>(R.id.vcbqem_erflecy), AboutClick(this))
        ClickUtils.doubleClick(
            findViewById<RelativeLayout>(R.id.bgjuqf_nezf_zqna),
            FeedbackClick(this)
        )
        ClickUtils.doubleClick(
            findViewById<RelativeLayout>(R.id.ykdplls_sdfmtp_zhaet),
            CheckUpdateClick(this)
        )
        ClickUtils.doubleClick(findViewById<RelativeLayout>(R.id.pjkg_pjtxk), CancelAccountClick(this))

        ClickUtils.doubleClick(findViewById<RelativeLayout>(R.id.rbjyiv_ieyto), RevokeConsentClick(this))
    }

    /**
     * Shows the second cancellation dialog. Agreeing shows a toast and posts mGoUnlockTask 3000 ms
     * later, matching the three seconds the toast text announces.
     */
    fun showUnRegistAccoutTwo() {
        if (unRegistAccountDialogTwoGX == null) {
            unRegistAccountDialogTwoGX = CancelAccountDialog(this, 1)
        }
        unRegistAccountDialogTwoGX!!.setSurekListen(object : CancelAccountDialog.OnClickListen {
            override fun onClickAgree() {
                Toast.makeText(this@PermissionSettingsActivity, "已注销，3s后将自动退出应用", Toast.LENGTH_SHORT)
                    .show()
                exitHandler.postDelayed(mGoUnlockTask, 3000)
            }
        })

        unRegistAccountDialogTwoGX!!.show()
    }

    /**
     * Created with the activity, so exitHandler can post this same instance from any agree click.
     */
    val mGoUnlockTask: Runnable = object : Runnable {
        override fun run() {
            // It first clears every pending callback on exitHandler, so a second agree within the
            // delay does not run the teardown twice. It then resets the agreement, push and
            // history, and pops all activities last so the state is saved before the screens
            // close.
            exitHandler.removeCallbacksAndMessages(null)
            AgreementManager.saveAgreement(false)
            val instance = PushSettings.getInstance()
            instance.push = false
            HistoryManager.clearHistory()
            PlateInsideActivityUtil.getInstance()
                .exitApp()
        }
    }

    /**
     * Loads a native ad into the frame, makes the back image finish the screen, and wires the
     * permission rows. It then fills the usage row once.
     */
    override fun initData() {
        loadGGNative(findViewById<FrameLayout>(R.id.ikqyo_jjkwzm_laemp))
        findViewById<ImageView>(R.id.eppveds_fpnjrd).setOnClickListener {
            finish()
        }
        findViewById<LinearLayout>(R.id.iqmn_wumgczv_bewk).setOnClickListener(WallpaperClick(this))
        findViewById<LinearLayout>(R.id.gwfhr_ztvqk_brauc).setOnClickListener(NotificationClick(this))

        findViewById<LinearLayout>(R.id.diipc_ipksq_zjbcvvq).setOnClickListener(
            FloatWindowClick(this)
        )

        findViewById<LinearLayout>(R.id.asetsiy_bzqtec_xskqoic).setOnClickListener(
            BackgroundStartClick(this)
        )
        findViewById<LinearLayout>(R.id.qwsaxd_emci_slwy).setOnClickListener(
            LockScreenClick(this)
        )
        findViewById<LinearLayout>(R.id.nlvao_gamwvpw).setOnClickListener(
            BatteryWhitelistClick(this)
        )

        // Usage access is the only permission row here that uses doubleClick.
        ClickUtils.doubleClick(
            findViewById<LinearLayout>(R.id.ygdgrv_czput),UsageAccessClick(this)
                )
        // The usage row refreshes here and on request code 4 only, not in onResume.
        getUsage()
    }

    /**
     * The row counts as on only when both checker calls return true; if either is false, the row
     * shows "go enable" and stays clickable.
     */
    private fun getUsage() {
        if (UsageAccessChecker.isNoOption(this) && UsageAccessChecker.isStatAccessPermissionSet(this)) {
            findViewById<TextView>(R.id.fcshq_ooiwjf).text = "已开启"
            findViewById<TextView>(R.id.fcshq_ooiwjf).isSelected = true
            findViewById<LinearLayout>(R.id.ygdgrv_czput).isEnabled = false
        } else {
            findViewById<TextView>(R.id.fcshq_ooiwjf).text = "去开启"
            findViewById<TextView>(R.id.fcshq_ooiwjf).isSelected = false
            findViewById<LinearLayout>(R.id.ygdgrv_czput).isEnabled = true
        }
    }

    override fun onResume() {
        super.onResume()
        // The first branch's manufacturers get a count of "6" and show the lock-screen and
        // background-start rows; every other manufacturer gets "4" with both rows gone.
        if ("Xiaomi" == manufacturer || "vivo" == manufacturer) {
            findViewById<TextView>(R.id.phrhuy_qenysrg).text = "6"
            findViewById<LinearLayout>(R.id.qwsaxd_emci_slwy).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.asetsiy_bzqtec_xskqoic).visibility = View.VISIBLE
        } else if ("OPPO" == manufacturer) {
            findViewById<TextView>(R.id.phrhuy_qenysrg).text = "4"
            findViewById<LinearLayout>(R.id.qwsaxd_emci_slwy).visibility = View.GONE
            findViewById<LinearLayout>(R.id.asetsiy_bzqtec_xskqoic).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.phrhuy_qenysrg).text = "4"
            findViewById<LinearLayout>(R.id.qwsaxd_emci_slwy).visibility = View.GONE
            findViewById<LinearLayout>(R.id.asetsiy_bzqtec_xskqoic).visibility = View.GONE
        }
        // The visibility above is set before the status reads below. The lock-screen and
        // background-start rows are refreshed only for the manufacturers whose branch shows them.
        getStatu() //获取消息权限
        // One manufacturer reads the float-window status through getVivo's numeric status; all
        // others use the boolean check in getFloat.
        if ("vivo" == manufacturer) {
            getVivo() //vivo手机浮窗权限
        } else {
            getFloat() //获取浮窗权限
        }
        if ("Xiaomi" == manufacturer) {
            getMiStatu()
            getMiSp()
        }
        if ("vivo" == manufacturer) {
            getVivoHt()
            getVivoSp()
        }

        // Battery whitelist and wallpaper rows refresh for every manufacturer on each resume.
        getWhite()

        getbz()


    }

    /**
     * 获取壁纸设置状态
     */
    private fun getbz() {
        // Sets the wallpaper row from AppFlavorUtils.isWallpaperSet, using the same on/off pattern
        // as the other rows.
        if (AppFlavorUtils.isWallpaperSet(this)) {
            findViewById<TextView>(R.id.cloom_myayht_icad).text = "已开启"
            findViewById<LinearLayout>(R.id.iqmn_wumgczv_bewk).isEnabled = false
            findViewById<TextView>(R.id.cloom_myayht_icad).isSelected = true
        } else {
            findViewById<TextView>(R.id.cloom_myayht_icad).text = "去开启"
            findViewById<LinearLayout>(R.id.iqmn_wumgczv_bewk).isEnabled = true
            findViewById<TextView>(R.id.cloom_myayht_icad).isSelected = false
        }
    }

    /**
     * Runs on the main thread because of ThreadMode.MAIN, so it may touch views. It receives
     * events only while the activity is registered with EventBus.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public fun onEvent(wallMsg: PlateWallMsg) {
        // Other message types are ignored. For type 111, the row is switched to "enabled" only
        // when a wallpaper is now set; in either case an analytics event with a distinct key is
        // logged.
        if (wallMsg.getType() == 111) {
            if (AppFlavorUtils.isWallpaperSet(this)) {
                findViewById<TextView>(R.id.cloom_myayht_icad).text = "已开启"
                findViewById<LinearLayout>(R.id.iqmn_wumgczv_bewk).isEnabled = false
                findViewById<TextView>(R.id.cloom_myayht_icad).isSelected = true
                MobclickAgent.onEvent(this, "yy")
            } else {
                MobclickAgent.onEvent(this, "fh")
            }
        }
    }

    /**
     * 获取通知权限
     */
    fun getNotification() {
        // From API 26 the settings page opens when either the app-level flag or the channel flag
        // is off. Below that, only the app flag counts. If the flags say everything is on, nothing
        // happens.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (!notificationEnabled || !channelEnabled) {
                val intent = Intent()
                intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                intent.putExtra(Settings.EXTRA_APP_PACKAGE, packageName)
                // Opened for result with REQUEST_NOTIFA so onActivityResult re-runs getStatu on
                // return. 500 ms later, SecondaryActivity is started on top through mHandler.
                startActivityForResult(intent, REQUEST_NOTIFA)
                mHandler.postDelayed(Runnable {
                    startActivity(Intent(this, SecondaryActivity::class.java))
                }, 500)

            }
        } else {
            if (!notificationEnabled) {
                val intent = Intent()
                // Before API 26 the raw action string is used, passing the package and uid under
                // the "app_package" and "app_uid" extra keys.
                intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS")
                intent.putExtra("app_package", packageName)
                intent.putExtra("app_uid", applicationInfo.uid)
                startActivityForResult(intent, REQUEST_NOTIFA)

                mHandler.postDelayed(Runnable {
                    startActivity(Intent(this, SecondaryActivity::class.java))
                }, 500)


            }
        }
    }


    /**
     * 获取消息权限
     */
    private fun getStatu() {
        // On API 26 and above, the row counts as fixed only when the app flag and the "zy" channel
        // flag are both true. Below API 26, channelEnabled is not updated and only the app flag
        // decides.
        notificationEnabled = NotificationUtil.areNotificationsEnabled(this)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            channelEnabled = NotificationUtil.checkNotificationsChannelEnabled(
                this,
                "zy"
            )
            if (notificationEnabled && channelEnabled) {
                findViewById<TextView>(R.id.hzykviw_khcrmy).text = "已修复"
                findViewById<LinearLayout>(R.id.gwfhr_ztvqk_brauc).isEnabled = false
                findViewById<TextView>(R.id.hzykviw_khcrmy).isSelected = true
            } else {
                findViewById<TextView>(R.id.hzykviw_khcrmy).text = "去修复"
                findViewById<LinearLayout>(R.id.gwfhr_ztvqk_brauc).isEnabled = true
                findViewById<TextView>(R.id.hzykviw_khcrmy).isSelected = false
            }
        } else {
            // Any exception while updating the row is swallowed, leaving the row as it was.
            try {
                if (notificationEnabled) {
                    findViewById<TextView>(R.id.hzykviw_khcrmy).text = "已修复"
                    findViewById<LinearLayout>(R.id.gwfhr_ztvqk_brauc).isEnabled = false
                    findViewById<TextView>(R.id.hzykviw_khcrmy).isSelected = true
                } else {
                    findViewById<TextView>(R.id.hzykviw_khcrmy).text = "去修复"
                    findViewById<LinearLayout>(R.id.gwfhr_ztvqk_brauc).isEnabled = true
                    findViewById<TextView>(R.id.hzykviw_khcrmy).isSelected = false
                }
            } catch (e: Exception) {
            }
        }


    }

    /**
     * 获取浮窗权限
     */
    private fun getFloat() {
        // Reads the overlay permission as a boolean and applies the shared row pattern to the
        // float-window row.
        if (AppFlavorUtils.checkFloatPermission(this)) {
            findViewById<TextView>(R.id.mhubd_ztsuzv).text = "已修复"
            findViewById<LinearLayout>(R.id.diipc_ipksq_zjbcvvq).isEnabled = false
            findViewById<TextView>(R.id.mhubd_ztsuzv).isSelected = true
        } else {
            findViewById<TextView>(R.id.mhubd_ztsuzv).text = "去修复"
            findViewById<LinearLayout>(R.id.diipc_ipksq_zjbcvvq).isEnabled = true
            findViewById<TextView>(R.id.mhubd_ztsuzv).isSelected = false
        }
    }

    /**
     * 获取vivo浮窗权限
     */
    private fun getVivo() {
        // Status 1 means off and 0 means on. Any other value leaves the row unchanged. The status
        // is fetched again for the second comparison.
        if (AppFlavorUtils.getFloatPermissionStatus(this) == 1) {
            findViewById<TextView>(R.id.mhubd_ztsuzv).text = "去修复"
            findViewById<LinearLayout>(R.id.diipc_ipksq_zjbcvvq).isEnabled = true
            findViewById<TextView>(R.id.mhubd_ztsuzv).isSelected = false
        } else if (AppFlavorUtils.getFloatPermissionStatus(this) == 0) {
            findViewById<TextView>(R.id.mhubd_ztsuzv).text = "已修复"
            findViewById<LinearLayout>(R.id.diipc_ipksq_zjbcvvq).isEnabled = false
            findViewById<TextView>(R.id.mhubd_ztsuzv).isSelected = true
        }
    }

    /**
     * 获取小米锁屏显示
     */
    private fun getMiSp() {
        // Shares the lock-screen row with getVivoSp; onResume calls only one of them, depending on
        // manufacturer.
        if (!AppFlavorUtils.canShowLockView(this)) {
            findViewById<TextView>(R.id.xaegcl_qilmh).text = "去开启"
            findViewById<LinearLayout>(R.id.qwsaxd_emci_slwy).isEnabled = true
            findViewById<TextView>(R.id.xaegcl_qilmh).isSelected = false
        } else {
            findViewById<TextView>(R.id.xaegcl_qilmh).text = "已开启"
            findViewById<LinearLayout>(R.id.qwsaxd_emci_slwy).isEnabled = false
            findViewById<TextView>(R.id.xaegcl_qilmh).isSelected = true
        }
    }

    /**
     * 获取vivo锁屏显示
     */
    private fun getVivoSp() {
        // Only status 1 counts as off; every other value, not just 0, shows the row as enabled.
        if (AppFlavorUtils.getVivoLockStatus(this) == 1) {
            findViewById<TextView>(R.id.xaegcl_qilmh).text = "去开启"
            findViewById<LinearLayout>(R.id.qwsaxd_emci_slwy).isEnabled = true
            findViewById<TextView>(R.id.xaegcl_qilmh).isSelected = false
        } else {
            findViewById<TextView>(R.id.xaegcl_qilmh).text = "已开启"
            findViewById<LinearLayout>(R.id.qwsaxd_emci_slwy).isEnabled = false
            findViewById<TextView>(R.id.xaegcl_qilmh).isSelected = true
        }
    }

    /**
     * 获取小米后台启动权限
     */
    private fun getMiStatu() {
        // Shares the background-start row with getVivoHt and uses a boolean check instead of a
        // numeric status.
        if (!AppFlavorUtils.canBackgroundStart(this)) {
            findViewById<TextView>(R.id.dpnr_pzfjn_jtlpk).text = "去开启"
            findViewById<LinearLayout>(R.id.asetsiy_bzqtec_xskqoic).isEnabled = true
            findViewById<TextView>(R.id.dpnr_pzfjn_jtlpk).isSelected = false

        } else {
            findViewById<TextView>(R.id.dpnr_pzfjn_jtlpk).text = "已开启"
            findViewById<LinearLayout>(R.id.asetsiy_bzqtec_xskqoic).isEnabled = false
            findViewById<TextView>(R.id.dpnr_pzfjn_jtlpk).isSelected = true
        }
    }

    /**
     * 获取vivo后台启动权限
     */
    private fun getVivoHt() {
        // As in getVivoSp, only status 1 counts as off; any other value shows the row as enabled.
        if (AppFlavorUtils.getvivoBgStartActivityPermissionStatus(this) == 1) {
            findViewById<TextView>(R.id.dpnr_pzfjn_jtlpk).text = "去开启"
            findViewById<LinearLayout>(R.id.asetsiy_bzqtec_xskqoic).isEnabled = true
            findViewById<TextView>(R.id.dpnr_pzfjn_jtlpk).isSelected = false
        } else {
            findViewById<TextView>(R.id.dpnr_pzfjn_jtlpk).text = "已开启"
            findViewById<LinearLayout>(R.id.asetsiy_bzqtec_xskqoic).isEnabled = false
            findViewById<TextView>(R.id.dpnr_pzfjn_jtlpk).isSelected = true
        }
    }

    /**
     * 获取白名单权限/电池优化权限
     */
    private fun getWhite() {
        // The row counts as on when the app is already exempt from battery optimisation.
        if (!AppFlavorUtils.isIgnoringBatteryOptimizations(this)) {
            findViewById<TextView>(R.id.rqdggd_kqtm).text = "去开启"
            findViewById<LinearLayout>(R.id.nlvao_gamwvpw).isEnabled = true
            findViewById<TextView>(R.id.rqdggd_kqtm).isSelected = false

        } else {
            findViewById<TextView>(R.id.rqdggd_kqtm).text = "已开启"
            findViewById<LinearLayout>(R.id.nlvao_gamwvpw).isEnabled = false
            findViewById<TextView>(R.id.rqdggd_kqtm).isSelected = true
        }
    }

    /**
     * 请求忽略电池优化
     */
    fun requestIgnoreBatteryOptimizations() {
        // Asks the system to exempt this package, identified by a package: URI. If the intent
        // cannot be started, the exception is printed and no result arrives, so the row refreshes
        // only on the next resume.
        try {
            val intent = Intent(
                Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS,
                Uri.parse("package:$packageName")
            )
            startActivityForResult(intent, REQUEST_BACKRUN)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Calls super first, then refreshes the single row matching the request code; unknown codes do
     * nothing. For example, returning from the battery request with code 2 re-runs getWhite. Any
     * exception is swallowed.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        try {
            super.onActivityResult(requestCode, resultCode, data)
            if (requestCode == REQUEST_NOTIFA) {
                getStatu()
            } else if (requestCode == REQUEST_BACKRUN) {
                getWhite()
            } else if (requestCode == REQUEST_CODE_SET_WALLPAPER) {
                getbz()
            } else if (requestCode == RESULT_ACTION_USAGE_ACCESS_SETTINGS) {
                getUsage()
            }
        } catch (e: Exception) {

        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops any pending delayed SecondaryActivity launch; exitHandler is not cleared here.
        mHandler.removeCallbacksAndMessages(null)
    }

}

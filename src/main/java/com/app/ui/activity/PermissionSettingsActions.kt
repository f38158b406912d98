/*
 * Turns taps on the settings screen's rows into navigation. Each handler holds the
 * PermissionSettingsActivity and either opens a page, starts a system settings screen or shows a
 * dialog. Dialog handlers create their dialog once into a field of the activity, so later taps
 * show the same instance, and they set its confirm listener again before every show. Two handlers
 * start screens for a result, with request codes that the activity's onActivityResult has to
 * match. SecondaryActivity is a separate, plain screen with a single text view.
 */
package com.app.ui.activity

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.eyyun.util.AppInfo
import com.eyyun.util.ClickUtils
import com.lormetec.dialog.CancelAccountDialog
import com.lormetec.dialog.IdentifyDialog
import com.lormetec.dialog.VersionDialog
import com.scanner.app.web.WebLauncher
import common.web.util.agreement.AgreementPage

// The settings screen's row handlers (PermissionSettingsActivity binds them by these names).

/** 备案: the ICP-filing query page. */
class RecordQueryClick(private val activity: PermissionSettingsActivity) : ClickUtils.OnEvent {
    /**
     * The address opens with the given title; the last argument is handed to WebLauncher as it
     * stands.
     */
    override fun onEventClick() =
        WebLauncher.showWeb(activity, "https://beian.miit.gov.cn/#/Integrated/recordQuery", "备案", 2)
}

/** 用户协议. */
class UserAgreementClick(private val activity: PermissionSettingsActivity) : ClickUtils.OnEvent {
    /**
     * The four agreement rows differ only in the key and title handed to AgreementPage.open,
     * always with 0 as the last argument.
     */
    override fun onEventClick() = AgreementPage.open(activity, "user_agreement", "用户协议", 0)
}

/** 隐私政策. */
class PrivacyPolicyClick(private val activity: PermissionSettingsActivity) : ClickUtils.OnEvent {
    override fun onEventClick() = AgreementPage.open(activity, "privacy_agreement", "隐私政策", 0)
}

/** 第三方SDK目录. */
class SdkListClick(private val activity: PermissionSettingsActivity) : ClickUtils.OnEvent {
    override fun onEventClick() = AgreementPage.open(activity, "sdk_list_agreement", "第三方SDK目录", 0)
}

/** 个人信息收集清单. */
class InfoListClick(private val activity: PermissionSettingsActivity) : ClickUtils.OnEvent {
    override fun onEventClick() = AgreementPage.open(activity, "detailed_list_agreement", "个人信息收集清单", 0)
}

/** 关于我们. */
class AboutClick(private val activity: PermissionSettingsActivity) : ClickUtils.OnEvent {
    /**
     * This row and the feedback row start a plain activity with no extras and no result.
     */
    override fun onEventClick() = activity.startActivity(Intent(activity, AboutActivity::class.java))
}

/** 意见反馈. */
class FeedbackClick(private val activity: PermissionSettingsActivity) : ClickUtils.OnEvent {
    override fun onEventClick() = activity.startActivity(Intent(activity, FeedbackActivity::class.java))
}

/** 检查更新: the version notice; there is no newer version to offer. */
class CheckUpdateClick(private val activity: PermissionSettingsActivity) : ClickUtils.OnEvent {
    override fun onEventClick() {
        // The dialog is created on the first tap only. The field lives on the activity, so the
        // version text is read once and later taps show the same dialog.
        if (activity.mVersionDialogPSGX == null) {
            activity.mVersionDialogPSGX =
                VersionDialog(activity, "检查更新", "当前已是最新版本 V " + AppInfo.getAppVersionName(), false)
        }
        activity.mVersionDialogPSGX!!.show()
    }
}

/** 注销账号: the notice, then the confirm (showUnRegistAccoutTwo). */
class CancelAccountClick(private val activity: PermissionSettingsActivity) : ClickUtils.OnEvent {
    override fun onEventClick() {
        if (activity.unRegistAccountDialogGX == null) {
            activity.unRegistAccountDialogGX = CancelAccountDialog(activity, 0)
        }
        // The listener is set on every tap, even when the dialog already exists, so the dialog
        // shown always calls back into this activity's showUnRegistAccoutTwo.
        activity.unRegistAccountDialogGX!!.setSurekListen(object : CancelAccountDialog.OnClickListen {
            override fun onClickAgree() = activity.showUnRegistAccoutTwo()
        })
        activity.unRegistAccountDialogGX!!.show()
    }
}

/** 撤销同意: after the confirm, consent and records are cleared and the app is left at once. */
class RevokeConsentClick(private val activity: PermissionSettingsActivity) : ClickUtils.OnEvent {
    override fun onEventClick() {
        if (activity.GXDeleteUserDialog == null) {
            activity.GXDeleteUserDialog = IdentifyDialog(activity)
        }
        // Sure runs the activity's mGoUnlockTask directly on the thread the dialog calls back on.
        // The dialog is kept in the activity field, like the others.
        activity.GXDeleteUserDialog!!.setSureListen(object : IdentifyDialog.OnClickListen {
            override fun onClickSure() = activity.mGoUnlockTask.run()
        })
        activity.GXDeleteUserDialog!!.show()
    }
}

/** The push switch's interstitial callback; the switch does not wait for it. */
object PushSwitchAdCallback : () -> Unit {
    /**
     * Does nothing when invoked; it exists only so that a callback can be passed.
     */
    override fun invoke() {}
}

/** Wallpaper: the system's wallpaper picker (request 3). */
class WallpaperClick(private val activity: PermissionSettingsActivity) : View.OnClickListener {
    /**
     * The chooser lets the user pick among apps that handle setting a wallpaper, and its result
     * comes back with request code 3.
     */
    override fun onClick(v: View) =
        activity.startActivityForResult(Intent.createChooser(Intent(Intent.ACTION_SET_WALLPAPER), "设置壁纸"), 3)
}

/** Notifications. */
class NotificationClick(private val activity: PermissionSettingsActivity) : View.OnClickListener {
    override fun onClick(v: View) = activity.getNotification()
}

/** Floating window: the system's overlay grant for this app. */
class FloatWindowClick(private val activity: PermissionSettingsActivity) : View.OnClickListener {
    /**
     * The package URI opens the overlay screen for this app alone instead of the list of all apps.
     */
    override fun onClick(v: View) = activity.startActivity(
        Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + activity.packageName))
    )
}

/** Background start (Xiaomi, vivo): the app's page in the system settings, where those grants are. */
class BackgroundStartClick(private val activity: PermissionSettingsActivity) : View.OnClickListener {
    override fun onClick(v: View) = openAppDetails(activity)
}

/** Lock-screen display (Xiaomi, vivo): the app's page in the system settings. */
class LockScreenClick(private val activity: PermissionSettingsActivity) : View.OnClickListener {
    override fun onClick(v: View) = openAppDetails(activity)
}

/** Battery optimisation whitelist. */
class BatteryWhitelistClick(private val activity: PermissionSettingsActivity) : View.OnClickListener {
    override fun onClick(v: View) = activity.requestIgnoreBatteryOptimizations()
}

/** Usage access (request 4). */
class UsageAccessClick(private val activity: PermissionSettingsActivity) : ClickUtils.OnEvent {
    /**
     * Unlike the wallpaper row, this request code is read from the activity's
     * RESULT_ACTION_USAGE_ACCESS_SETTINGS field.
     */
    override fun onEventClick() = activity.startActivityForResult(
        Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS), activity.RESULT_ACTION_USAGE_ACCESS_SETTINGS
    )
}

/**
 * Shared by the background-start and lock-screen rows; both land on the same app details page,
 * keyed by the package URI.
 */
private fun openAppDetails(activity: PermissionSettingsActivity) = activity.startActivity(
    Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + activity.packageName))
)

/** The guide shown over the notification settings: where to switch notifications on; a tap closes it. */
class SecondaryActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The view is built in code, with no layout file. The whole text view is the tap target,
        // so a tap anywhere on it finishes and returns to the screen below.
        setContentView(TextView(this).apply {
            text = "请在此页面打开“允许通知”"
            setOnClickListener { finish() }
        })
    }
}

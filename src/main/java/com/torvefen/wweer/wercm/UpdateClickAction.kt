/*
 * Shows VersionDialog with the installed version name; no network check is made, so it always
 * reports the current version as the latest.
 */
package com.torvefen.wweer.wercm

import app.util.network.ClickHelper
import com.eyyun.util.AppInfo
import com.lormetec.dialog.VersionDialog

/** 检查更新: the version notice; there is no newer version to offer. */
class UpdateClickAction(private val activity: PPPTU) : ClickHelper.OnClickAction {
    override fun perform() {
        VersionDialog(activity, "检查更新", "当前已是最新版本 V " + AppInfo.getAppVersionName(), false).show()
    }
}

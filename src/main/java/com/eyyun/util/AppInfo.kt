package com.eyyun.util

import com.core.app.MainApplication

/** The app's version, as its manifest names it. */
object AppInfo {
    fun getAppVersionName(): String =
        MainApplication.CONTEXT!!.let { it.packageManager.getPackageInfo(it.packageName, 0).versionName ?: "" }
}

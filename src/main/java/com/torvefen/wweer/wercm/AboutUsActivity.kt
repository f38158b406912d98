/*
 * About screen that sets a fixed title, shows the app version, and closes the activity when the
 * back icon is tapped; the status bar is fitted to the top bar and given a style.
 */
package com.torvefen.wweer.wercm

import android.os.Bundle
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import app.util.network.AppConfig
import com.eyyun.util.AppInfo
import com.cq.scan.smsm.R
import com.torvefen.wweer.kkkkj.PPPYA

class AboutUsActivity : PPPYA() {

    override fun getLayoutId(): Int {
        return R.layout.activity_aboutus
    }

    override fun initView() {
        AppConfig.fitStatusBar(this, findViewById<RelativeLayout>(R.id.rl_top))
        AppConfig.setStatusBarStyle(this, false)
        findViewById<TextView>(R.id.tv_title).text="关于我们"
        // Prefixes the version name with V, so a version name of 1.2.0 shows as V1.2.0.
        findViewById<TextView>(R.id.tv_version).text = "V${AppInfo.getAppVersionName()}"
    }


    override fun initData(savedInstanceState: Bundle?) {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
    }
}

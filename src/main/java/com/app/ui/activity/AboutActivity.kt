/*
 * Shows a static about screen whose icon closes it and whose texts show a fixed title and the app
 * version.
 */
package com.app.ui.activity

import android.os.Bundle
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.cq.scan.smsm.R
import com.eyyun.util.AppInfo
import com.eyyun.util.LayoutUtils
import com.ui.main.base.BaseActivity

/**
 * 关于我们
 */
class AboutActivity : BaseActivity() {
    override fun initView(savedInstanceState: Bundle?) {
        // Finishing pops this screen, returning to whatever activity launched it.
        findViewById<ImageView>(R.id.cgshuph_augmkyv_hjrx).setOnClickListener {
            finish()
        }
    }

    override fun initData() {
        LayoutUtils.setPaddingSmart(this, findViewById<RelativeLayout>(R.id.ghipa_gurvbbg_bsxew))
        LayoutUtils.darkMode(this, false)
        findViewById<TextView>(R.id.hddmpvt_igibagb).text = "关于我们"
        // The version name gets a "V" prefix, so a version name of 1.2.0 displays as V1.2.0.
        findViewById<TextView>(R.id.hqzd_gyzy).text = "V" + AppInfo.getAppVersionName()
    }

    override fun setLayoutId(): Int {
        return R.layout.myqpgja_zwrx
    }
}

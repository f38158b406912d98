package com.ui.main

import android.os.Bundle
import android.widget.TextView
import com.cq.scan.smsm.R
import com.ui.main.base.BaseActivity

/** Home: the fragment container and the bottom switch between the home, tools and documents tabs. */
class MainActivity : BaseActivity() {

    private val tabs by lazy {
        listOf(findViewById<TextView>(R.id.tv_tab_home), findViewById(R.id.tv_tab_tools), findViewById(R.id.tv_tab_document))
    }

    override fun setLayoutId(): Int = R.layout.activity_main

    override fun initView(savedInstanceState: Bundle?) {
        tabs.forEachIndexed { index, tab -> tab.setOnClickListener { selectTab(index) } }
        selectTab(0)
    }

    override fun initData() {
    }

    private fun selectTab(index: Int) {
        tabs.forEachIndexed { i, tab -> tab.isSelected = i == index }
    }
}

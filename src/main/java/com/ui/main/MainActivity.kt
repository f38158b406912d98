/*
 * Main screen built on BaseActivity: three bottom TextViews act as tabs, and home is shown first.
 */
package com.ui.main

import android.os.Bundle
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.cq.scan.smsm.R
import com.torvefen.wweer.activity.ToolsFragment
import com.ui.main.base.BaseActivity
import app.ui.main.home.DocumentListFragment as HomeFragment
import scanner.ui.main.document.DocumentListFragment as DocumentsFragment

/** Home: the fragment container and the bottom switch that shows the home, tools or documents tab in it. */
class MainActivity : BaseActivity() {

    /**
     * The lookup is lazy because the views exist only after BaseActivity sets the content view;
     * the list order gives the tab indexes 0, 1 and 2.
     */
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
        // A new fragment is made on every tap, even on the current tab, so a tab's earlier state
        // is not kept.
        val page: Fragment = when (index) {
            0 -> HomeFragment()
            1 -> ToolsFragment()
            else -> DocumentsFragment()
        }
        // replace removes whatever fragment fl_container held, and commit applies the change
        // asynchronously.
        supportFragmentManager.beginTransaction().replace(R.id.fl_container, page).commit()
    }
}

/*
 * An activity base that makes its view model before BaseActivity's own setup.
 */
package com.scanner.app.base

import android.os.Bundle
import androidx.lifecycle.ViewModel
import com.ui.main.base.BaseActivity

/**
 * Base of the screens that keep a view model: [mViewModel] comes from [initVM] before the layout
 * and [initView]/[initData] run, and [startObserve] follows them.
 */
abstract class BaseVmActivity<VM : ViewModel> : BaseActivity() {

    lateinit var mViewModel: VM

    override fun onCreate(savedInstanceState: Bundle?) {
        // This must come before super.onCreate: mViewModel is lateinit, so reading it in initView
        // or initData before this would throw.
        mViewModel = initVM()
        super.onCreate(savedInstanceState)
        startObserve()
    }

    abstract fun initVM(): VM

    abstract fun startObserve()
}

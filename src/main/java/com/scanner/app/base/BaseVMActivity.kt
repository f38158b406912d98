/*
 * An activity base that fixes the order of its setup hooks around one view model.
 */
package com.scanner.app.base

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

/**
 * Base of the screens that take their view model from [createPresenter]: shows [getLayoutId], then
 * runs [initWidgets], [initViews] and [initData].
 */
abstract class BaseVMActivity<VM> : AppCompatActivity() {

    protected var presenter: VM? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The presenter exists before the layout and every hook, so each of them can use it.
        presenter = createPresenter()
        setContentView(getLayoutId())
        // Only initWidgets gets the saved state.
        initWidgets(savedInstanceState)
        initViews()
        initData()
    }

    abstract fun getLayoutId(): Int

    abstract fun createPresenter(): VM

    abstract fun initWidgets(savedInstanceState: Bundle?)

    abstract fun initViews()

    abstract fun initData()
}

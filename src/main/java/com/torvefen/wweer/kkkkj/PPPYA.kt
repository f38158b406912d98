/*
 * One onCreate runs every setup hook under each of its names, so a subclass overrides whichever
 * names it uses and the rest stay empty.
 */
package com.torvefen.wweer.kkkkj

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

/**
 * Base of the screens with no view model: shows [getLayoutId], then runs [initView] and [initData].
 * The screens that take the bundle in initData instead (PPPTU) get their two hooks run as well.
 */
abstract class PPPYA : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        // The order is fixed: init, both initView forms, initData() before initData(bundle), then
        // the three listener hooks.
        init(savedInstanceState)
        initView(savedInstanceState)
        initView()
        initData()
        initData(savedInstanceState)
        initEvent()
        initListener()
        setListeners()
    }

    /** The layout; screens that name it getLayoutResId override that instead. */
    open fun getLayoutId(): Int = getLayoutResId()

    /**
     * A subclass that overrides neither layout name passes 0 to setContentView, which throws.
     */
    open fun getLayoutResId(): Int = 0

    open fun init(bundle: Bundle?) {}

    open fun initView(savedInstanceState: Bundle?) {}

    open fun initData() {}

    open fun initView() {}

    open fun initData(bundle: Bundle?) {}

    open fun initEvent() {}

    open fun initListener() {}

    open fun setListeners() {}
}

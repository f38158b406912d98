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
        initView(savedInstanceState)
        initView()
        initData()
        initData(savedInstanceState)
        initEvent()
        initListener()
    }

    abstract fun getLayoutId(): Int

    open fun initView(savedInstanceState: Bundle?) {}

    open fun initData() {}

    open fun initView() {}

    open fun initData(bundle: Bundle?) {}

    open fun initEvent() {}

    open fun initListener() {}
}

/*
 * Gives subclasses written against either hook name one lazily made view model and one onCreate
 * order, running both names of each hook.
 */
package com.torvefen.wweer.kkkkj

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

/**
 * Base of the screens that keep a view model: shows [getLayoutId], then runs [initView],
 * [observeData] and [initData]. The view model comes from [createViewModel] on first use.
 */
abstract class BaseActivity<VM> : AppCompatActivity() {

    /**
     * Made once, on first use; getViewModel and presenter return the same instance.
     */
    private val vm: VM by lazy { createViewModel() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        initView(savedInstanceState)
        initViews(savedInstanceState)
        observeData()
        initData()
        loadData()
    }

    abstract fun getLayoutId(): Int

    /**
     * createViewModel and createPresenter default to each other, so a subclass must override one;
     * with neither, the first use of the view model recurses without end.
     */
    open fun createViewModel(): VM = createPresenter()

    fun getViewModel(): VM = vm

    open fun onLoadMoreFinished() {}

    open fun initView(savedInstanceState: Bundle?) {}

    open fun observeData() {}

    open fun initData() {}

    // The same hooks under the names the document detail and the search screen use (each screen overrides
    // one of createViewModel and createPresenter): the view model, views, then data.
    open fun createPresenter(): VM = createViewModel()

    val presenter: VM get() = vm

    open fun initViews(savedInstanceState: Bundle?) {}

    open fun loadData() {}
}

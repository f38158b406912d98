/*
 * An activity base whose presenter is made after the layout and released on destroy.
 */
package com.torvefen.wweer.kkkkj

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

/**
 * Base of the record preview: shows [getLayoutId], makes the view model ([createPresenter]), then runs
 * [initViews] and [initData]; [release] runs when the screen is destroyed.
 */
abstract class BaseVMActivity<VM : Any> : AppCompatActivity() {
    lateinit var presenter: VM

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        // Coming after setContentView, createPresenter may use views; reading presenter before
        // this line throws, since it is lateinit.
        presenter = createPresenter()
        initViews()
        initData(savedInstanceState)
    }

    override fun onDestroy() {
        // The subclass's cleanup comes before the platform's own teardown.
        release()
        super.onDestroy()
    }

    abstract fun getLayoutId(): Int

    abstract fun createPresenter(): VM

    abstract fun initViews()

    abstract fun initData(savedInstanceState: Bundle?)

    abstract fun release()
}

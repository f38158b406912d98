package ui.fragment

import android.view.View
import com.common.arch.base.BaseViewModel

abstract class BaseVmFragment<VM : BaseViewModel> : BaseFragment() {
    lateinit var mViewModel: VM

    protected open var viewCache: HashMap<Int, View?>? = null

    /**
     * mViewModel is assigned first because setupObservers, observeViewModel and initView may read
     * it, and a lateinit property throws before assignment.
     */
    override fun initialize() {
        //创建vm
        mViewModel = createViewModel()
        //注册viewModel响应
        setupObservers()
        super.initialize()
        lazyLoadData()
    }

    /**
     * 创建viewmodel
     */
    abstract fun createViewModel(): VM

    /**
     * 初始化viewModel给UI的响应
     */
    open fun setupObservers() = createObserver()

    /** The hooks the documents list overrides: its observers, and its first load once the view is set up. */
    open fun createObserver() {}

    open fun lazyLoadData() {}

    override fun observeViewModel() {}

    override fun onDestroyView() {
        super.onDestroyView()
        clearCache()
    }

    override fun clearCache() {
        viewCache?.clear()
    }
}

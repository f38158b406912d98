package ui.fragment

import com.mvvm.base.viewmodel.BaseViewModel

abstract class BaseVmFragment<VM : BaseViewModel> : BaseFragment() {
    lateinit var mViewModel: VM

    protected var viewCache: HashMap<*, *>? = null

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
    }

    /**
     * 创建viewmodel
     */
    abstract fun createViewModel(): VM

    /**
     * 初始化viewModel给UI的响应
     */
    abstract fun setupObservers()

    override fun onDestroyView() {
        super.onDestroyView()
        clearCache()
    }

    override fun clearCache() {
        viewCache?.clear()
    }
}

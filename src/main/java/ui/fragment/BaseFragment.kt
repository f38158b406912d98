/*
 * Base fragment that inflates a subclass's layout and runs initialize once per view, only when the
 * fragment is both resumed and not hidden. Either onResume or onHiddenChanged triggers it,
 * whichever reaches that state first. Destroying the view resets the flag and clears the cache.
 */
package ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment

abstract class BaseFragment : Fragment() {
    /**
     * Reset in onDestroyView, so a fragment whose view is recreated, for example from the back
     * stack, initializes again.
     */
    private var dataLoaded = false

    private var cache: HashMap<*, *>? = null

    /**
     * 获取布局
     */
    @LayoutRes
    abstract fun getLayoutId(): Int

    /**
     * 初始化viewmodel响应
     */
    abstract fun observeViewModel()

    /**
     * 初始化view
     */
    abstract fun initView()
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(getLayoutId(), container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        dataLoaded = false
        clearCache()
    }

    override fun onResume() {
        super.onResume()
        if (!dataLoaded && !isHidden) {
            initialize()
            dataLoaded = true
        }
    }

    // A fragment added hidden that is shown later gets no new resume, so it starts here.
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!dataLoaded && !hidden && isResumed) {
            initialize()
            dataLoaded = true
        }
    }

    /**
     * Observers are set up before the view is initialized; an override that calls super keeps that
     * order.
     */
    open fun initialize() {
        observeViewModel()
        initView()
    }

    open fun clearCache() {
        cache?.clear()
    }
}

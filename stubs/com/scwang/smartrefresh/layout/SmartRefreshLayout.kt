// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh, not served): a layout around the list
// that asks its listener to refresh when pulled down from the top (or by autoRefresh) and stops at
// finishRefresh.
package com.scwang.smartrefresh.layout

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

class SmartRefreshLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs), RefreshLayout {
    private var listener: OnRefreshListener? = null
    private var enableRefresh = true
    private var downY = 0f
    var isRefreshing = false
        private set

    override fun setEnableRefresh(enabled: Boolean): RefreshLayout = apply { enableRefresh = enabled }

    override fun setOnRefreshListener(listener: OnRefreshListener?): RefreshLayout = apply { this.listener = listener }

    override fun finishRefresh(): RefreshLayout = apply { isRefreshing = false }

    override fun autoRefresh(): Boolean {
        if (!enableRefresh || isRefreshing) return false
        isRefreshing = true
        listener?.onRefresh(this)
        return true
    }

    /** A pull of a fifth of the height, starting while the list is at its top, refreshes. */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        if (ev.actionMasked == MotionEvent.ACTION_DOWN) downY = ev.y
        return ev.actionMasked == MotionEvent.ACTION_MOVE && ev.y - downY > height / 5f &&
            getChildAt(0)?.canScrollVertically(-1) != true
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        if (ev.actionMasked == MotionEvent.ACTION_MOVE && ev.y - downY > height / 5f) autoRefresh()
        return true
    }
}

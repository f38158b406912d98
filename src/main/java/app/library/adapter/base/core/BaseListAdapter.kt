package app.library.adapter.base.core

/** BaseRecyclerViewAdapterHelper's adapter under the package name some code imports. */
typealias BaseListAdapter<T, VH> = com.chad.library.adapter.base.BaseQuickAdapter<T, VH>

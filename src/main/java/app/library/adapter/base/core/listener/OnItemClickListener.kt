package app.library.adapter.base.core.listener

/** BaseRecyclerViewAdapterHelper's item click listener under the package name some code imports. */
typealias OnItemClickListener = com.chad.library.adapter.base.listener.OnItemClickListener

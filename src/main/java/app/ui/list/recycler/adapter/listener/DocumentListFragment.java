/*
 * Callback giving how many grid spans the item at a position takes.
 */
package app.ui.list.recycler.adapter.listener;

import androidx.recyclerview.widget.GridLayoutManager;

public interface DocumentListFragment {
    int getSpanSize(GridLayoutManager gridLayoutManager, int viewType, int position);
}

/*
 * Callback for a long press on an ItemAdapter item, returning a boolean.
 */
package app.ui.list.recycler.adapter.listener;

import android.view.View;

import app.ui.list.recycler.adapter.ItemAdapter;

public interface AccessTokenManager {
    boolean onItemLongClick(ItemAdapter adapter, View view, int position);
}

/*
 * Callback run when an item of a raw ItemAdapter is clicked.
 */
package app.ui.list.recycler.adapter.listener;

import android.view.View;

import app.ui.list.recycler.adapter.ItemAdapter;

public interface PermissionHelper {
    void onItemClick(ItemAdapter adapter, View view, int position);
}

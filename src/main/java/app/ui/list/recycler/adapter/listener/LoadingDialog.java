/*
 * Callback run when an item of an ItemAdapter of any type is clicked.
 */
package app.ui.list.recycler.adapter.listener;

import android.view.View;

import app.ui.list.recycler.adapter.ItemAdapter;

public interface LoadingDialog {
    void onItemClick(ItemAdapter<?, ?> adapter, View view, int position);
}

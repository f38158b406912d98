/*
 * Runs a new PhotoItemClickTask for each row tap, built from the fragment and the tapped position.
 * The adapter and view arguments are not used.
 */
package scanner.ui.main.document

import android.view.View
import app.document.list.PhotoItemClickTask
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener

/** A row tapped: PhotoItemClickTask opens the folder, the record preview or the document detail. */
class DocumentItemClickListener(private val fragment: DocumentListFragment) : OnItemClickListener {
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        PhotoItemClickTask(fragment, position)()
    }
}

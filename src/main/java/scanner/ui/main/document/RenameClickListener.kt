/*
 * Finds the first selected item on the current level that is not a folder and passes its index to
 * showRenameDialog. If there is none, the click does nothing.
 */
package scanner.ui.main.document

import android.view.View
import scanner.data.bean.isFold

/** Renames the one selected document of the current level. */
class RenameClickListener(private val fragment: DocumentListFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        val position = fragment.getCurrentData().indexOfFirst { it.isSelected && !it.isFold }
        if (position >= 0) {
            fragment.showRenameDialog(position, "renmae_fifle")
        }
    }
}

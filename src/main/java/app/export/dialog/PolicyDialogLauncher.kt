package app.export.dialog

import android.app.Activity
import app.login.session.loadFullAd
import app.util.network.ClickHelper
import com.lormetec.dialog.FileSelectDialog

class PolicyDialogLauncher(private val dialog: FileSelectDialog) : ClickHelper.OnClickAction {
    override fun perform() {
        (dialog.mContext as Activity).loadFullAd {
            val mPages = dialog.datas
            // Type 1 closes without reporting a selection
            if (dialog.type != 1 && mPages != null && (mPages.size >= 1 || dialog.level == 0)) {
                // At level 0 the save is reported even when there are no folders yet, with id 0.
                // Otherwise positon must lie within mPages, or this indexing throws. The id passed is
                // always that of the top-level folder; level, positon and childPositon tell the
                // receiver how deep the chosen target is.
                dialog.listener?.save(if (mPages.isEmpty()) 0 else mPages[dialog.positon].id, mPages, dialog.level, dialog.positon, dialog.childPositon, dialog.childDatasAll, dialog.childTwoDatasAll)
            }
            dialog.dismiss()
        }
    }
}

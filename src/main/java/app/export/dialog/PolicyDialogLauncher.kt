package app.export.dialog

import android.app.Activity
import app.login.session.loadFullAd
import app.util.network.ClickHelper

class PolicyDialogLauncher(private val dialog: SelectDialog) : ClickHelper.OnClickAction {
    override fun perform() {
        (dialog.activityContext as Activity).loadFullAd {
            val mPages = dialog.pages
            // Type 1 closes without reporting a selection
            if (dialog.type != 1 && mPages != null && mPages.size >= 1) {
                // pageIndex must lie within mPages, or this indexing throws.
                dialog.onSelectListener?.onSelect(mPages[dialog.pageIndex].content, mPages, dialog.titles, dialog.pageIndex, dialog.subtitles, dialog.icons, dialog.extras)
            }
            dialog.dismiss()
        }
    }
}

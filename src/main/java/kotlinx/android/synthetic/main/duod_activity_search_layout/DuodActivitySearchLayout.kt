// The views of layout duod_activity_search_layout, as the Kotlin Android Extensions plugin (which has no
// Kotlin 2 compiler plugin) would give them to an activity that shows it.
package kotlinx.android.synthetic.main.duod_activity_search_layout

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.cq.scan.smsm.R
import com.scwang.smartrefresh.layout.SmartRefreshLayout

/**
 * sry_content is the SmartRefreshLayout class of the com.scwang library, so the layout must use
 * that same class under this id.
 */
val Activity.sry_content: SmartRefreshLayout get() = findViewById(R.id.sry_content)
val Activity.ly_search: LinearLayout get() = findViewById(R.id.ly_search)
val Activity.et_search_content: EditText get() = findViewById(R.id.et_search_content)
/**
 * These action getters return plain View. That is enough for click listeners and visibility, but
 * text or other subclass methods need a cast by the caller. tv_cancle and tv_cancel are two
 * separate ids, and each is looked up on its own.
 */
val Activity.iv_back: View get() = findViewById(R.id.iv_back)
val Activity.tv_cancle: View get() = findViewById(R.id.tv_cancle)
val Activity.tv_cancel: View get() = findViewById(R.id.tv_cancel)
val Activity.tv_all_selector: View get() = findViewById(R.id.tv_all_selector)
val Activity.tv_rename: View get() = findViewById(R.id.tv_rename)
val Activity.tv_share: View get() = findViewById(R.id.tv_share)
val Activity.tv_delete: View get() = findViewById(R.id.tv_delete)
val Activity.ly_top_file: LinearLayout get() = findViewById(R.id.ly_top_file)
val Activity.ly_buttom_action: LinearLayout get() = findViewById(R.id.ly_buttom_action)
val Activity.rv_document: RecyclerView get() = findViewById(R.id.rv_document)

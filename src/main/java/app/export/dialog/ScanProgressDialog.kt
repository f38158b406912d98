/*
 * Shows a scan progress dialog whose layout depends on `type`, and lets callers push progress
 * counts into it. `onDialogViewCreated` shows or hides the widgets once the view exists.
 * `updateProgress` then updates the bar and the counter text. All view access goes through
 * `findCachedView`, whose map is cleared in `onDestroyView` so that a recreated view is looked up
 * afresh.
 */
package app.export.dialog

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.cq.scan.smsm.R

class ScanProgressDialog(private val tcontext: Context, val type: Int = 0) : BaseDialog() {
    /**
     * Maps a view id to the view found for it, and is created lazily on first lookup.
     */
    private var viewCache: HashMap<Int, View?>? = null

    override fun getLayoutId(): Int {
        // layout resource id
        return 2131427423
    }

    override fun getWidthRatio(): Float
        = 0.8f

    /**
     * Does nothing until the view exists, since the lookup returns null before then; for example,
     * progress 3 and max 10 show "3/10".
     */
    fun updateProgress(progress: Int, max: Int) {
        if (findCachedView<ProgressBar>(R.id.scan_progressbar) != null) {
            findCachedView<ProgressBar>(R.id.scan_progressbar)!!.setProgress(progress)
            findCachedView<ProgressBar>(R.id.scan_progressbar)!!.setMax(max)
            findCachedView<TextView>(R.id.tv_current_progress)!!.setText(progress.toString() + "/" + max)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing here keeps views from a destroyed hierarchy from being handed out later.
        viewCache?.clear()
    }

    override fun onDialogViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        findCachedView<ImageView>(R.id.iv_close)!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                this@ScanProgressDialog.dismiss()
            }
        })

        // Type 1 shows only the spinner with no close button; types 2 and 3 show the spinner and
        // bar with the tip instead of the title; any other type keeps the layout's own visibility.
        if (this.type == 1) {
            findCachedView<ProgressBar>(R.id.progressBar_cirle)!!.setVisibility(View.VISIBLE)
            findCachedView<ProgressBar>(R.id.scan_progressbar)!!.setVisibility(View.GONE)
            findCachedView<TextView>(R.id.tv_current_progress)!!.setVisibility(View.GONE)
            findCachedView<ImageView>(R.id.iv_close)!!.setVisibility(View.GONE)
        } else if (this.type == 2 || this.type == 3) {
            findCachedView<ProgressBar>(R.id.progressBar_cirle)!!.setVisibility(View.VISIBLE)
            findCachedView<ProgressBar>(R.id.scan_progressbar)!!.setVisibility(View.VISIBLE)
            findCachedView<TextView>(R.id.tv_current_progress)!!.setVisibility(View.GONE)
            findCachedView<ImageView>(R.id.iv_close)!!.setVisibility(View.GONE)
            findCachedView<TextView>(R.id.tv_title)!!.setVisibility(View.GONE)
            findCachedView<TextView>(R.id.tv_tip)!!.setVisibility(View.VISIBLE)
            // Only type 3 replaces the tip text; type 2 keeps the layout's text.
            if (this.type == 3) {
                findCachedView<TextView>(R.id.tv_tip)!!.setText("图片格式转化中..")
            }
            // background color resource id
            findCachedView<LinearLayout>(R.id.ly_content)!!.setBackgroundColor(tcontext.getResources().getColor(2131034373))
        }
    }

    // Looks up a view in the fragment's root view, caching results until the view is destroyed.
    @Suppress("UNCHECKED_CAST")
    private fun <T : View> findCachedView(id: Int): T? {
        var cache = viewCache
        if (cache == null) {
            cache = HashMap()
            viewCache = cache
        }
        var found = cache[id]
        if (found == null) {
            // A null result is stored too, so a later call looks up that id again rather than
            // reusing it.
            val root = view ?: return null
            found = root.findViewById(id)
            cache[id] = found
        }
        return found as T?
    }
}

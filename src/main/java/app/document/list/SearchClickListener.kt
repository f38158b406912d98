/*
 * Turns the list screen's top bar into a search bar when clicked. After the interstitial ad step,
 * the search field is emptied, the top bar is hidden, the search bar is shown and the keyboard is
 * opened for the field.
 */
package app.document.list

import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import com.cq.scan.smsm.R
import app.login.session.showSoftInput
import app.login.session.loadInterstitialAd
import scanner.ui.main.document.DocumentListFragment

class SearchClickListener(private val fragment: DocumentListFragment) : View.OnClickListener {

    override fun onClick(v: View?) {
        // Switch the top bar into search mode once the ad step has run
        loadInterstitialAd(fragment.requireActivity()) {
            val etSearchContent = fragment.requireView().findViewById<EditText>(R.id.et_search_content)
            // Clearing the text drops any query left over from an earlier search.
            etSearchContent.setText("")
            val lyTop = fragment.requireView().findViewById<LinearLayout>(R.id.ly_top)
            lyTop.visibility = View.GONE
            val lySearch = fragment.requireView().findViewById<LinearLayout>(R.id.ly_search)
            lySearch.visibility = View.VISIBLE
            etSearchContent.showSoftInput()
        }
    }
}

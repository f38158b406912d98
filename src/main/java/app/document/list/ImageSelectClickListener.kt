/*
 * Shares the image files of the checked document items, then puts the list screen back into its
 * normal state. A click first runs loadInterstitialAd, and all work happens in its callback. The
 * callback reads the fragment's current items, parses each checked item's JSON image list into
 * files and hands them to ShareHelper. It then restores the top bar, hides the file bar and the
 * bottom action bar, and clears every selection.
 */
package app.document.list

import android.view.View
import android.widget.LinearLayout
import com.cq.scan.smsm.R
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.File
import java.lang.reflect.Type
import app.ocr.auth.ShareHelper
import app.login.session.loadInterstitialAd
import scanner.ui.main.document.DocumentListFragment

class ImageSelectClickListener(private val fragment: DocumentListFragment) : View.OnClickListener {

    override fun onClick(v: View?) {
        loadInterstitialAd(fragment.requireActivity()) {
            val imgLists = mutableListOf<File>()
            val items = fragment.getCurrentData()
            // Collect the image files of every checked item; items without image JSON are skipped
            if (items.size > 0) {
                for (i in 0 until items.size) {
                    if (items[i].isSelected) {
                        if (!items[i].images.isNullOrEmpty()) {
                            // The JSON holds path strings, and each parsed path becomes one File,
                            // appended in item order.
                            val listType: Type = object : TypeToken<List<String?>?>() {}.type
                            val imgListsTemp: List<String> =
                                Gson().fromJson(items[i].images, listType)
                            for (j in imgListsTemp.indices) {
                                imgLists.add(File(imgListsTemp[j]))
                            }
                        }
                    }
                }
            }
            // Sharing is still called when nothing was collected, so imgLists can be empty here.
            ShareHelper.shareFiles(fragment.requireActivity(), imgLists)
            val lyTop = fragment.requireView().findViewById<LinearLayout>(R.id.ly_top)
            lyTop.visibility = View.VISIBLE
            val lyTopFile = fragment.requireView().findViewById<LinearLayout>(R.id.ly_top_file)
            lyTopFile.visibility = View.GONE
            val lyButtomAction = fragment.requireView().findViewById<LinearLayout>(R.id.ly_buttom_action)
            lyButtomAction.visibility = View.GONE
            // The selection is cleared only after the files were gathered, since the loop reads
            // isSelected.
            fragment.adapter.selectAll(false)
        }
    }
}

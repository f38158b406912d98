/*
 * Checks LoadingDialog2. Progress shows as current/total on a label and as the bar's progress and
 * max, and the close button removes the dialog. Built with a second argument of 3, it shows the
 * bar and a conversion tip, with close gone.
 */
package app.export.dialog

import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.cq.scan.smsm.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testutil.AppTest

@RunWith(RobolectricTestRunner::class)
class ScanProgressDialogTest : AppTest() {

    @Test
    fun showsCurrentOfTotal() {
        val activity = host()
        val dialog = LoadingDialog2(activity)
        dialog.updateProgress(1, 5) // before the view exists: nothing to update
        dialog.show(activity.supportFragmentManager)
        idle()
        // For example, 3 of 10 gives the label 3/10, progress 3 and max 10.
        dialog.updateProgress(3, 10)
        val view = dialog.requireView()
        assertEquals("3/10", view.findViewById<TextView>(R.id.tv_current_progress).text.toString())
        assertEquals(3, view.findViewById<ProgressBar>(R.id.scan_progressbar).progress)
        assertEquals(10, view.findViewById<ProgressBar>(R.id.scan_progressbar).max)
        view.findViewById<ImageView>(R.id.iv_close).tap()
        // isAdded is false because the close tap removed the fragment.
        assertFalse(dialog.isAdded)
    }

    @Test
    fun conversionTypeShowsBarAndTipWithoutClose() {
        val activity = host()
        val dialog = LoadingDialog2(activity, 3)
        dialog.show(activity.supportFragmentManager)
        idle()
        val view = dialog.requireView()
        assertEquals(View.VISIBLE, view.findViewById<ProgressBar>(R.id.scan_progressbar).visibility)
        assertEquals(View.GONE, view.findViewById<ImageView>(R.id.iv_close).visibility)
        assertEquals("图片格式转化中..", view.findViewById<TextView>(R.id.tv_tip).text.toString())
    }
}

/*
 * Checks that each of the six sort radio buttons is reported by its own id through
 * SortDialog.DocumentListFragment.onSortSelected and closes the dialog. Also checks that cancel
 * closes without a report, even with the create button checked.
 */
package app.export.dialog

import android.widget.RadioButton
import android.widget.TextView
import com.cq.scan.smsm.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testutil.AppTest

@RunWith(RobolectricTestRunner::class)
class SortDialogTest : AppTest() {

    @Test
    fun eachOrderIsReportedByItsButtonId() {
        val activity = host()
        val orders = listOf(R.id.rv_sort_creat, R.id.rv_sort_creat_u, R.id.rv_sort_update_u,
            R.id.rv_sort_update, R.id.rb_sort_a, R.id.rb_sort_z)
        for (order in orders) {
            // A fresh list and dialog each turn, because a tap closes the dialog and each check
            // must see only that turn's report.
            val reported = mutableListOf<Int>()
            val dialog = SortDialog(activity)
            dialog.listener = object : SortDialog.DocumentListFragment {
                override fun onSortSelected(mSortType: Int) {
                    reported.add(mSortType)
                }
            }
            dialog.show(activity.supportFragmentManager)
            idle()
            dialog.requireView().findViewById<RadioButton>(order).tap()
            // The reported value is the button's resource id itself, not an index.
            assertEquals(listOf(order), reported)
            assertFalse(dialog.isAdded)
        }
    }

    @Test
    fun cancelClosesWithoutReporting() {
        val activity = host()
        val dialog = SortDialog(activity)
        var reported = false
        dialog.listener = object : SortDialog.DocumentListFragment {
            override fun onSortSelected(mSortType: Int) {
                reported = true
            }
        }
        dialog.show(activity.supportFragmentManager)
        idle()
        // Called after show and idle(), once the dialog's view exists to be checked.
        dialog.setCreateChecked(true)
        assertTrue(dialog.requireView().findViewById<RadioButton>(R.id.rv_sort_creat).isChecked)
        dialog.requireView().findViewById<TextView>(R.id.tv_cancel).tap()
        assertFalse(reported)
        assertFalse(dialog.isAdded)
    }
}

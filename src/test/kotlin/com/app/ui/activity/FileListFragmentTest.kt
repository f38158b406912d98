/*
 * Hosts FileListFragment in a bare FragmentActivity over records seeded into the store. It checks
 * that the list sorts them by creation time, newest first. It then ticks two rows and deletes them
 * through the confirm dialog, and expects both the store and the list to keep only the third
 * record.
 */
package com.app.ui.activity

import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.app.bean.FileItem
import com.cq.scan.smsm.R
import com.lormetec.dialog.CommonTipDialog
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import testutil.AppTest

/** The documents list's other version, hosted in a plain activity, on the app's store. */
@RunWith(RobolectricTestRunner::class)
class FileListFragmentTest : AppTest() {
    @Test
    fun listsTheStoredRecordsNewestFirstAndDeletesTheSelectedOnes() {
        // Every record gets type 1 and differs only in title and creation time.
        fun record(name: String, time: Long) = FileItem().apply { title = name; creatTime = time; type = 1 }
        // Seeded out of order: times 1000, 3000 and 2000 must come out as c, b, a, so the order
        // comes from creatTime and not from insertion.
        seed(record("a", 1000L), record("c", 3000L), record("b", 2000L))
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = FileListFragment()
        // commitNow runs the transaction at once, so requireView works on the next line.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        val list = fragment.requireView().findViewById<RecyclerView>(R.id.owdz_lxzj)
        fun rows(): List<View> {
            // findViewHolderForAdapterPosition finds only bound holders, so the list is laid out
            // before each read.
            list.laidOut()
            return (0 until fragment.mAdapter.data.size).map { list.findViewHolderForAdapterPosition(it)!!.itemView }
        }
        fun names() = rows().map { it.findViewById<TextView>(R.id.tv_name).text.toString() }
        waitFor { names() == listOf("c", "b", "a") }

        // Rows 0 and 2 are c and a, which leaves b as the only survivor.
        rows()[0].findViewById<View>(R.id.emeli).tap()
        rows()[2].findViewById<View>(R.id.emeli).tap()
        assertEquals(View.GONE, fragment.requireView().findViewById<View>(R.id.lxhah_rdgrynn_uxworh).visibility)
        fragment.requireView().findViewById<View>(R.id.zibe_egmbv_uwfee).tap()
        (ShadowDialog.getLatestDialog() as CommonTipDialog).findViewById<View>(R.id.cihiyy_vxqvznr_foolw).tap()
        waitFor { stored().size == 1 }
        assertEquals(listOf("b"), stored().map { it.title })
        assertEquals(listOf("b"), names())
    }
}

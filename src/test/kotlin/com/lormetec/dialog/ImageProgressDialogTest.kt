/*
 * Robolectric tests cover ImageProgressDialog as a dialog fragment. The default type shows a
 * "current/total" text and a progress bar whose max and progress follow updateProgress, and it has
 * a close view that removes the fragment. Type 1 shows a spinner with no bar and no close view,
 * and type 3 shows the format-conversion text with one view hidden.
 */
package com.lormetec.dialog

import testutil.AppTest
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import com.cq.scan.smsm.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ImageProgressDialogTest : AppTest() {

    @Test
    fun showsCurrentOverTotal() {
        val activity = host()
        val dialog = ImageProgressDialog(activity)
        dialog.showDialog(activity.supportFragmentManager)
        idle()
        assertTrue(dialog.dialog!!.isShowing)
        // updateProgress(3, 10) must set the text to "3/10", the bar's max to 10 and its progress
        // to 3.
        dialog.updateProgress(3, 10)
        val view = dialog.requireView()
        assertEquals("3/10", view.findViewById<TextView>(R.id.jtbgmsi_ctjnf).text.toString())
        val bar = view.findViewById<ProgressBar>(R.id.qcuhg_lmkct)
        assertEquals(10, bar.max)
        assertEquals(3, bar.progress)
        dialog.updateProgress(10, 10)
        assertEquals("10/10", view.findViewById<TextView>(R.id.jtbgmsi_ctjnf).text.toString())
        view.findViewById<View>(R.id.beqhbf_iamm_tfhkc).performClick()
        // Dismissal removes the fragment only after idle runs the transaction.
        idle()
        assertFalse(dialog.isAdded)
    }

    @Test
    fun typeOneIsASpinnerWithoutClose() {
        val activity = host()
        val dialog = ImageProgressDialog(activity, 1)
        dialog.showDialog(activity.supportFragmentManager)
        idle()
        val view = dialog.requireView()
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.pnned_gxhms).visibility)
        assertEquals(View.GONE, view.findViewById<View>(R.id.qcuhg_lmkct).visibility)
        assertEquals(View.GONE, view.findViewById<View>(R.id.beqhbf_iamm_tfhkc).visibility)
    }

    @Test
    fun typeThreeTellsOfFormatConversion() {
        val activity = host()
        val dialog = ImageProgressDialog(activity, 3)
        dialog.showDialog(activity.supportFragmentManager)
        idle()
        val view = dialog.requireView()
        assertEquals("图片格式转化中..", view.findViewById<TextView>(R.id.hxomxv_sldi_ujyhk).text.toString())
        assertEquals(View.GONE, view.findViewById<View>(R.id.hddmpvt_igibagb).visibility)
    }
}

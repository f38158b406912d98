/*
 * Checks SortDialog, a fragment dialog with six radio buttons, one per sort order. With a listener
 * set, tapping an order reports that button's view id as the sort type and removes the dialog. The
 * cancel view removes the dialog without reporting. Without a listener, a tap only checks the
 * button and the dialog stays. setDefalut(true) checks the first order.
 */
package com.lormetec.dialog

import testutil.AppTest
import android.widget.RadioButton
import android.widget.TextView
import com.cq.scan.smsm.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SortDialogTest : AppTest() {

    /**
     * The six order buttons in layout order; the first is the one setDefalut(true) checks. save
     * receives these ids, so the list also holds the expected reported values.
     */
    private val orders = listOf(
        R.id.duob_ykbrts_htvdre, R.id.chgu_pmra, R.id.pjtjfwc_hgljf_tjprh,
        R.id.xqxhg_llaru_ovyva, R.id.axlc_qxhcm, R.id.gliyqb_emgqj_dpwb
    )

    @Test
    fun reportsEachOrderAndCloses() {
        val activity = host()
        for (order in orders) {
            val reported = mutableListOf<Int>()
            // A fresh dialog is made for each order, because a reported choice removes the dialog
            // from its fragment manager.
            val dialog = SortDialog(activity)
            dialog.setOnSelectSaveListener(object : SortDialog.OnSelectSaveListener {
                override fun save(sortType: Int) {
                    reported.add(sortType)
                }
            })
            dialog.showDialog(activity.supportFragmentManager)
            // The looper is run so that the pending show has taken effect before dialog and
            // requireView are used.
            idle()
            assertTrue(dialog.dialog!!.isShowing)
            dialog.requireView().findViewById<RadioButton>(order).performClick()
            idle()
            // The reported value is the tapped button's own id: tapping R.id.chgu_pmra reports
            // R.id.chgu_pmra.
            assertEquals(listOf(order), reported)
            assertFalse(dialog.isAdded)
        }
    }

    @Test
    fun defaultChecksTheFirstOrderAndCancelReportsNothing() {
        val activity = host()
        val reported = mutableListOf<Int>()
        val dialog = SortDialog(activity)
        dialog.setOnSelectSaveListener(object : SortDialog.OnSelectSaveListener {
            override fun save(sortType: Int) {
                reported.add(sortType)
            }
        })
        dialog.showDialog(activity.supportFragmentManager)
        idle()
        dialog.setDefalut(true)
        assertTrue(dialog.requireView().findViewById<RadioButton>(R.id.duob_ykbrts_htvdre).isChecked)
        dialog.requireView().findViewById<TextView>(R.id.dnmpdsb_bhkq_mbwqix).performClick()
        idle()
        assertFalse(dialog.isAdded)
        assertEquals(emptyList<Int>(), reported)
    }

    @Test
    fun withoutAListenerATapStaysOpen() {
        val activity = host()
        val dialog = SortDialog(activity)
        dialog.showDialog(activity.supportFragmentManager)
        idle()
        // With no listener, the tap checks the button but nothing removes the dialog.
        dialog.requireView().findViewById<RadioButton>(R.id.axlc_qxhcm).performClick()
        idle()
        assertTrue(dialog.isAdded)
        assertTrue(dialog.requireView().findViewById<RadioButton>(R.id.axlc_qxhcm).isChecked)
    }
}

/*
 * Each perform builds a new SortDialog on the fragment's activity and shows it through the
 * fragment's child fragment manager. Its save callback maps the chosen id to a sortType.
 */
package scanner.ui.main.document

import app.util.network.ClickHelper
import com.cq.scan.smsm.R
import com.lormetec.dialog.SortDialog

/** Opens the sort dialog and sorts the current level by the option chosen (the list's sortType of each). */
class SortClickListener(private val fragment: DocumentListFragment) : ClickHelper.OnClickAction {

    override fun perform() {
        val dialog = SortDialog(fragment.requireActivity())
        dialog.setOnSelectSaveListener(object : SortDialog.OnSelectSaveListener {
            override fun save(sortType: Int) {
                // getValue throws for an id missing from options. sortType must be set before
                // sortList, which sorts by it. For example, picking R.id.axlc_qxhcm stores 3 and
                // then sorts.
                fragment.sortType = options.getValue(sortType)
                fragment.sortList()
            }
        })
        dialog.showDialog(fragment.childFragmentManager)
    }

    companion object {
        /** The sort dialog's options, each with the list's sortType. */
        val options = mapOf(
            R.id.duob_ykbrts_htvdre to 5, R.id.chgu_pmra to 4, R.id.pjtjfwc_hgljf_tjprh to 1,
            R.id.xqxhg_llaru_ovyva to 0, R.id.axlc_qxhcm to 3, R.id.gliyqb_emgqj_dpwb to 2
        )
    }
}

/*
 * Shows a sort menu of six radio buttons and a cancel text. When the view is created,
 * onDialogViewCreated calls setupListeners to bind each button. A click passes that button's view
 * id to listener.onSortSelected and dismisses. With listener null, clicking an option does nothing
 * and the dialog stays open.
 */
package app.export.dialog

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.RadioButton
import android.widget.TextView

import com.cq.scan.smsm.R

class SortDialog(mContext: Context) : BaseDialog() {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Called in onCreate so the style is in place before the dialog itself is built.
        setStyle(STYLE_NO_TITLE, R.style.Theme_Translucent)
    }


    override fun getLayoutId(): Int {
        return R.layout.layout_sort_dialog
    }


    /**
     * Can only check the create-order option; false leaves the radio state as it is. Does nothing
     * while view is null, before creation or after destroy.
     */
    fun setCreateChecked(flag: Boolean) {
        if (flag) view?.findViewById<RadioButton>(R.id.rv_sort_creat)?.isChecked =
            true
    }

    /**
     * requireView throws without a created view, so call this only from onDialogViewCreated or
     * later.
     */
    fun setupListeners(){
        requireView().findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            dismiss()
        }

        requireView().findViewById<RadioButton>(R.id.rv_sort_creat).setOnClickListener {
            listener?.let {
                // The same button is looked up again, so radioId equals R.id.rv_sort_creat.
                val radioId = requireView().findViewById<RadioButton>(R.id.rv_sort_creat).id
                it.onSortSelected(radioId)
                dismiss()
            }
        }
        requireView().findViewById<RadioButton>(R.id.rv_sort_creat_u).setOnClickListener {
            listener?.let {
                val radioId = requireView().findViewById<RadioButton>(R.id.rv_sort_creat_u).id
                it.onSortSelected(radioId)
                dismiss()
            }
        }
        requireView().findViewById<RadioButton>(R.id.rv_sort_update_u).setOnClickListener {
            listener?.let {
                val radioId = requireView().findViewById<RadioButton>(R.id.rv_sort_update_u).id
                it.onSortSelected(radioId)
                dismiss()
            }
        }
        requireView().findViewById<RadioButton>(R.id.rv_sort_update).setOnClickListener {
            listener?.let {
                val radioId = requireView().findViewById<RadioButton>(R.id.rv_sort_update).id
                it.onSortSelected(radioId)
                dismiss()
            }
        }
        requireView().findViewById<RadioButton>(R.id.rb_sort_a).setOnClickListener {
            listener?.let {
                val radioId = requireView().findViewById<RadioButton>(R.id.rb_sort_a).id
                it.onSortSelected(radioId)
                dismiss()
            }
        }
        requireView().findViewById<RadioButton>(R.id.rb_sort_z).setOnClickListener {
            listener?.let {
                val radioId = requireView().findViewById<RadioButton>(R.id.rb_sort_z).id
                it.onSortSelected(radioId)
                dismiss()
            }
        }
    }


    var listener: DocumentListFragment? = null

    // Receives the id of the chosen sort option
    interface DocumentListFragment {
        /**
         * mSortType is the clicked RadioButton's id, one of the six R.id sort ids.
         */
        fun onSortSelected(mSortType: Int)
    }

    override fun onDialogViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupListeners()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}

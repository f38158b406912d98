/*
 * Shows export choices in a dialog and reports the tapped one to the caller through OptionListener
 * as an integer code. Tapping the PDF or photo tab swaps which save button is visible and which
 * tab gets the highlighted background. The save and more-ways buttons send codes 0, 1 or 2 with an
 * empty string and close the dialog. Tapping the title opens a rename prompt that sends code 3
 * with the new name. The caller sets listener after construction, and all click wiring happens
 * once the dialog view exists.
 */
package app.export.dialog

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import com.cq.scan.smsm.R

class ExportDialogFragment(mContext: Context? = null, title: String = "") : SortDialogBase() {
    /**
     * Seeds the heading text and the rename prompt's starting value, and is overwritten by each
     * accepted rename.
     */
    var title = title
    var listener: OptionListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.sortDialogStyle)
        // Rebuilt by the system without its caller's listener, it closes; the caller opens it anew.
        if (savedInstanceState != null) dismiss()
    }

    // 导出选项监听
    fun interface OptionListener {
        /**
         * export is 0 for save locally, 1 for save to album, 2 for more ways and 3 for rename;
         * title carries the new name only for 3 and is empty otherwise.
         */
        fun onOptionSelected(export: Int, title: String);
    }
    
    override fun getLayoutId(): Int {
        return R.layout.dialog_export_options
    }

    /**
     * Must run after the view is inflated, since requireView throws before then;
     * onDialogViewCreated calls it.
     */
    fun setupClickListeners() {
        requireView().findViewById<ImageView>(R.id.iv_close).setOnClickListener { dismiss() }
        requireView().findViewById<TextView>(R.id.tv_title).text=title
        requireView().findViewById<TextView>(R.id.tv_pdf).setOnClickListener {
            // With the PDF tab chosen, only the local-save button is shown, so codes 0 and 1 are
            // never both reachable at once.
            requireView().findViewById<TextView>(R.id.tv_save_ben).isVisible=true
            requireView().findViewById<TextView>(R.id.tv_save_album).isVisible=false
            requireView().findViewById<TextView>(R.id.tv_pdf).setBackgroundResource(R.drawable.shape_fff_8)
            requireView().findViewById<TextView>(R.id.tv_photo).setBackgroundColor(resources.getColor(R.color.colorSpaceEd))
        }
        requireView().findViewById<TextView>(R.id.tv_photo).setOnClickListener {
            requireView().findViewById<TextView>(R.id.tv_save_album).isVisible=true
            requireView().findViewById<TextView>(R.id.tv_save_ben).isVisible=false
            requireView().findViewById<TextView>(R.id.tv_photo).setBackgroundResource(R.drawable.shape_fff_8)
            requireView().findViewById<TextView>(R.id.tv_pdf).setBackgroundColor(resources.getColor(R.color.colorSpaceEd))
        }
        // 保存本地
        requireView().findViewById<TextView>(R.id.tv_save_ben).setOnClickListener {
            listener?.onOptionSelected(0,"")
            dismiss()
        }
        // 保存相册
        requireView().findViewById<TextView>(R.id.tv_save_album).setOnClickListener {
            listener?.onOptionSelected(1,"")
            dismiss()
        }
        // 更多方式
        requireView().findViewById<TextView>(R.id.tv_more).setOnClickListener {
            listener?.onOptionSelected(2,"")
            dismiss()
        }
        // 重命名
        requireView().findViewById<TextView>(R.id.tv_title).setOnClickListener {
            val dialog = InputDialog(requireActivity() ,"重命名","重命名",title)
            // With no listener set, the entered name is dropped and neither the heading nor title
            // changes; a rename keeps this dialog open, unlike the other options.
            dialog.setListener { content ->
              listener?.let {
                  requireView().findViewById<TextView>(R.id.tv_title).text=content
                  title=content
                  it.onOptionSelected(3,content)
              }
            }
            dialog.show()
        }

    }


    override fun onDialogViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupClickListeners()

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}

/*
 * A dialog lets the user pick one of three export formats and, on confirm, saves the document
 * through FileSaver and passes the returned string to a listener. onCreate loads the layout and
 * sets up the window, then initViews binds the clicks through ClickHelper. Each format row writes
 * selectedType and swaps the three check icons. The confirm button reads selectedType to choose
 * the FileSaver call. The listener must be set before confirm for anything to be written.
 */
package app.export.dialog

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import app.ocr.auth.FileSaver
import app.util.network.ClickHelper
import com.cq.scan.smsm.R

/**
 * images are used only for PDF and content only for DOC or TXT, while id goes to FileSaver in both
 * cases.
 */
class ExportFormatDialog(
    private val activity: Activity,
    private val id: Long?,
    private val content: String?,
    private val images: List<String>? = null,
) : Dialog(
    activity, R.style.DialogStyle
) {

    /**
     * The caller assigns this after construction, and it receives whatever string FileSaver
     * returns.
     */
    var listener: OnSavedListener? = null

    // 1 = PDF, 2 = DOC, 3 = TXT; 0 until one is picked
    private var selectedType: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_export_format);
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        // The dialog is centred, and the transparent drawable replaces the window background so
        // only the layout draws.
        val layoutParams = window!!.attributes
        layoutParams.gravity = Gravity.CENTER
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        // This runs after setContentView because findViewById searches the inflated layout, and
        // the !! calls in the handlers need those views to be found.
        initViews()
    }

    /**
     * These stay null until initViews fills them.
     */
    private var pdfCheck: ImageView? = null
    private var docCheck: ImageView? = null
    private var txtCheck: ImageView? = null
    private fun initViews() {
        pdfCheck = findViewById(R.id.iv_pdf_check)
        docCheck = findViewById(R.id.iv_doc_check)
        txtCheck = findViewById(R.id.iv_txt_check)
        val exportPdf = findViewById<View>(R.id.rl_pdf)
        // Each row handler gives its own icon R.mipmap.document and the other two R.mipmap.text,
        // so only one shows as picked. For example, tapping DOC sets selectedType to 2.
        ClickHelper.instance.bindClick(exportPdf, object : ClickHelper.OnClickAction {
            override fun perform() {
                selectedType = 1
                pdfCheck!!.setBackgroundResource(R.mipmap.document)
                docCheck!!.setBackgroundResource(R.mipmap.text)
                txtCheck!!.setBackgroundResource(R.mipmap.text)
            }
        })
        val exportDoc = findViewById<View>(R.id.rl_doc)
        ClickHelper.instance.bindClick(exportDoc, object : ClickHelper.OnClickAction {
            override fun perform() {
                selectedType = 2
                pdfCheck!!.setBackgroundResource(R.mipmap.text)
                docCheck!!.setBackgroundResource(R.mipmap.document)
                txtCheck!!.setBackgroundResource(R.mipmap.text)
            }
        })
        val exportTxt = findViewById<View>(R.id.rl_txt)
        ClickHelper.instance.bindClick(exportTxt, object : ClickHelper.OnClickAction {
            override fun perform() {
                selectedType = 3
                pdfCheck!!.setBackgroundResource(R.mipmap.text)
                docCheck!!.setBackgroundResource(R.mipmap.text)
                txtCheck!!.setBackgroundResource(R.mipmap.document)
            }
        })
        val sure = findViewById<View>(R.id.tv_sure)
        ClickHelper.instance.bindClick(sure, object : ClickHelper.OnClickAction {
            override fun perform() {
                // Saving runs only when a listener is set, and the dialog dismisses either way. id
                // must be non-null by then, or the !! throws. PDF holds the images, DOC and TXT
                // (also when nothing was picked) the text.
                if (null != listener) {
                    // With selectedType 2 the extension is "doc", and with 0 or 3 it is "txt".
                    listener?.onSaved(
                        if (selectedType == 1) FileSaver.writePdf(activity, id!!, images)
                        else FileSaver.writeTxtToFile(
                            activity,
                            id!!,
                            content,
                            if (selectedType == 2) "doc" else "txt"
                        )
                    )
                }
                // Dismissing after the if closes the dialog even when no listener is set.
                dismiss()
            }
        })
    }

    interface OnSavedListener {
        fun onSaved(result: String)
    }
}

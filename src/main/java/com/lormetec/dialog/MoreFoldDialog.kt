/*
 * A folder's option sheet built on BaseDialog3: onCreate sets the style and closes an instance the
 * system restored, viewCreated wires the views through initView, and setContent can rewrite the
 * title later. Each option view reports its action code to the one listener field, which both
 * setOnSelectSaveListener and the onSelectSaveListener property read and write. fileDaoBeans
 * travels with the dialog, and nothing here reads it.
 */
package com.lormetec.dialog

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.cq.scan.smsm.R

/**
 * The title is applied only when the view is built. Use setContent to change it once the dialog is
 * showing.
 */
class MoreFoldDialog(val mContext: Context? = null, var title: String = "") : BaseDialog3() {
    /**
     * Runs initView only once the view exists; requireView would throw any earlier, as in
     * onCreate.
     */
    override fun viewCreated(view: View, savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(
            STYLE_NO_TITLE,
            R.style.amnrm_vdzf
        ) //样式
        // Rebuilt by the system without its caller's listener, it closes; the caller opens it anew.
        if (savedInstanceState != null) dismiss()
    }

    override fun getLayoutId(): Int {
        return R.layout.ukijts_sthr
    }


    /**
     * The four option views pass action codes 0, 1, 2 and 3 in order. These clicks do not dismiss
     * the dialog here; only the first text view does.
     */
    private fun initView() {
        requireView().findViewById<TextView>(R.id.eyof_czegpzw)
            .setOnClickListener { v ->
                dismiss()
            }
        val titileTv: TextView = requireView().findViewById(R.id.esavj_nrbsuyx)
        titileTv.text = title

        requireView().findViewById<TextView>(R.id.fugulmx_rghrd_edqdlm)
            .setOnClickListener {
                // With no listener set, tapping an option does nothing.
                if (listener != null) {
                    listener!!.save(0)
                }
            }
        requireView().findViewById<TextView>(R.id.rrvcy_gorh_pivopoh)
            .setOnClickListener {
                if (listener != null) {
                    listener!!.save(1)
                }
            }
        requireView().findViewById<TextView>(R.id.dqsyo_aavyxfw_hjpfkm)
            .setOnClickListener {
                if (listener != null) {
                    listener!!.save(2)
                }
            }
        requireView().findViewById<TextView>(R.id.ozlw_lkkg)
            .setOnClickListener {
                if (listener != null) {
                    listener!!.save(3)
                }
            }

    }

    /**
     * requireView throws if this is called before the view is created or after it is destroyed.
     */
    fun setContent(title: String) {
        val titileTv: TextView = requireView().findViewById(R.id.esavj_nrbsuyx)
        titileTv.text = title
    }

    /**
     * All ways of setting the listener share this field, and every option click reads it again, so
     * a listener set after the dialog shows still gets the clicks.
     */
    var listener: OnSelectSaveListener? = null
    fun setOnSelectSaveListener(listener: OnSelectSaveListener?) {
        this.listener = listener
    }

    interface OnSelectSaveListener {
        /**
         * actionType is 0 to 3, matching the order of the option views in initView.
         */
        fun save(actionType: Int);
    }

    /** The folder's children (JSON), as the folder list hands them over. */
    var fileDaoBeans: String? = null

    /**
     * A null title becomes empty, because the primary constructor's title is non-null.
     */
    constructor(mContext: Context, title: String?, fileDaoBeans: String?) : this(mContext, title ?: "") {
        this.fileDaoBeans = fileDaoBeans
    }

    var onSelectSaveListener: OnSelectSaveListener?
        get() = listener
        /**
         * Without this JvmName the setter would compile to
         * setOnSelectSaveListener(OnSelectSaveListener?), the same JVM signature as the function
         * above, and the class would not compile.
         */
        @JvmName("assignOnSelectSaveListener") set(value) {
            listener = value
        }

    /**
     * fileDaoBeans is stored first, so it is kept even when the title update throws for lack of a
     * view.
     */
    fun setContent(title: String?, fileDaoBeans: String?) {
        this.fileDaoBeans = fileDaoBeans
        setContent(title ?: "")
    }
}

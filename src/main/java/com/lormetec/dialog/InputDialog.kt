/*
 * Text-entry dialog whose behaviour depends on its title string. The title sets the input length
 * limit and decides what a blank entry does. init wires a cancel view and a confirm view, fills
 * the title, hint and text through setContent, and then loads a native ad into a FrameLayout. A
 * confirmed entry dismisses the dialog, passes the trimmed text to OnClickListen.onClickConfrim
 * and clears the field.
 */
package com.lormetec.dialog

import android.app.Activity
import android.text.InputFilter
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import app.login.session.loadNativeAd as loadGGNative
import app.login.session.loadInterstitialAd as loadInter
import com.cq.scan.smsm.R
import com.eyyun.util.ClickUtils
import com.eyyun.util.ToastUtils

class InputDialog(activity: Activity, title: String,hint:String?=null,content:String?=null) : BaseDialog(activity) {

    private var mTitle: String? = title
    private var mHint: String? = hint
    private var mContent: String? = content
    private val contentViewId: Int = R.layout.yxbmu_gkatk
    /**
     * Set through setConfirmListen. While it is null, the confirm view does nothing, not even
     * dismiss.
     */
    var onClickListen: OnClickListen? = null
    private var mActivity: Activity? = activity

    interface OnClickListen {
        fun onClickConfrim(content: String)
    }

    fun setConfirmListen(onClickListen: OnClickListen) {
        this.onClickListen = onClickListen
    }

    override fun getContentViewId(): Int = contentViewId

    override fun init() {
        // The dialog is dismissed only from inside loadInter's callback, so closing depends on
        // that callback being invoked.
        findViewById<TextView>(R.id.ckukc_whtyhtz_ogpgekw).setOnClickListener {
            mActivity?.let {
                loadInter(it){
                    dismiss()
                }
            }
        }
        ClickUtils.doubleClick(findViewById<TextView>(R.id.cihiyy_vxqvznr_foolw), object : ClickUtils.OnEvent {
            override fun onEventClick() {
                onClickListen?.let {
                    val msg = findViewById<EditText>(R.id.rxgyb_bhedb_zhyvt).text.toString()
                    // For a blank entry, "新建文件夹", "重命名" and "文件名" show a toast and keep the dialog
                    // open. "添加水印" accepts the blank entry and confirms with an empty string. Any
                    // other title ignores the tap.
                    if (msg.trim().isEmpty()) {
                        if (mTitle == "新建文件夹") {
                             ToastUtils.showShort("文件夹名称不能为空")
                        } else if (mTitle == "重命名" || mTitle == "文件名") {
                            ToastUtils.showShort("文件名称不能为空")
                        } else if (mTitle == "添加水印") {
                            dismiss()
                            // The text is read again and trimmed here, so whitespace-only input
                            // reaches the listener as "".
                            it.onClickConfrim(findViewById<EditText>(R.id.rxgyb_bhedb_zhyvt).text.toString().trim())
                            findViewById<EditText>(R.id.rxgyb_bhedb_zhyvt).setText("")
                        }
                    } else {
                        dismiss()
                        it.onClickConfrim(findViewById<EditText>(R.id.rxgyb_bhedb_zhyvt).text.toString().trim())
                        // The field is cleared after the callback so the dialog starts empty if it
                        // is shown again. The listener has already been handed the string.
                        findViewById<EditText>(R.id.rxgyb_bhedb_zhyvt).setText("")
                    }
                }
            }
        })
        // Runs after the listeners are set. When content is given, the text is placed and the
        // cursor moved to its end, so "report" gives selection 6.
        setContent(mTitle,mHint,mContent)

        // The cast throws if mcontext is not an Activity.
        loadGGNative(mcontext as Activity,findViewById<FrameLayout>(R.id.zplrmsr_lvyu),1)
    }


    /**
     * Each call replaces all three stored values, so a null argument clears the stored one. The
     * view for a null title, hint or content keeps what it already showed. setMaxLeather runs
     * after mTitle is assigned because it reads mTitle.
     */
    fun setContent(title: String? = null, hint: String? = null, content: String? = null) {
        mTitle = title
        mHint = hint
        mContent = content
        setMaxLeather()
        title?.let {
            findViewById<TextView>(R.id.hddmpvt_igibagb).text = it
        }
        hint?.let {
            findViewById<EditText>(R.id.rxgyb_bhedb_zhyvt).hint = it
        }
        content?.let {
            findViewById<EditText>(R.id.rxgyb_bhedb_zhyvt).setText(it)
            findViewById<EditText>(R.id.rxgyb_bhedb_zhyvt).setSelection(it.length)
        }
    }

    override fun setEnterAnim(): Nothing? {
        return null
    }

    override fun setExitAnim(): Nothing? {
        return null
    }

    override fun setWidthScale(): Float {
        return 0.8f
    }
    /**
     * Limits are 30 for "添加水印", 8 for "新建文件夹" and 25 otherwise. LengthFilter also cuts text set by
     * setContent, so a 12-character name under "新建文件夹" shows only its first 8. Assigning filters
     * replaces any filters set in the layout.
     */
    private  fun setMaxLeather(){
        if (mTitle=="添加水印"){
            findViewById<EditText>(R.id.rxgyb_bhedb_zhyvt).filters= arrayOf<InputFilter>(InputFilter.LengthFilter(30))
        }else  if (mTitle=="新建文件夹"){
            findViewById<EditText>(R.id.rxgyb_bhedb_zhyvt).filters= arrayOf<InputFilter>(InputFilter.LengthFilter(8))
        }else{
            findViewById<EditText>(R.id.rxgyb_bhedb_zhyvt).filters= arrayOf<InputFilter>(InputFilter.LengthFilter(25))
        }
    }
}

/*
 * Builds a confirmation dialog from constructor text. init, called from BaseDialog's onCreate,
 * wires both buttons, fills or hides the title, sets the message and confirm label, hides cancel
 * when asked, and hands the activity and a frame to loadNativeAd. Listeners set through
 * setConfirmListen and setCancleListen are called before the dialog dismisses.
 */
package com.lormetec.dialog

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import app.login.session.loadNativeAd as loadGGNative
import com.cq.scan.smsm.R

/**
 * Confirmation dialog. An empty title hides its view, and a null confirm label keeps the layout's
 * own button text.
 */
class CommonTipDialog(
    context: Context,
    title: String,
    content: String,
    isshowCancle: Boolean = true,
    confirm: String? = null
) : BaseDialog(context) {

    private var mTitle: String? = null
    private var mContent: String? = null
    private var mConfirm: String? = null
    private var isShowCancle = isshowCancle
    override fun getContentViewId(): Int = R.layout.lbpwv_pzwk

    /**
     * Copies the constructor text into fields that init reads later, when the dialog is created on
     * show.
     */
    init {
        this.mTitle = title
        this.mContent = content
        this.mConfirm = confirm
    }

    override fun init() {
        // Each button calls its listener, if one is set, before dismissing, so the callback runs
        // while the dialog is still showing.
        findViewById<TextView>(R.id.cihiyy_vxqvznr_foolw).setOnClickListener {
            if (onClickListen != null) {
                onClickListen!!.onClickConfrim()
            }
            dismiss()
        }
        findViewById<TextView>(R.id.ckukc_whtyhtz_ogpgekw).setOnClickListener {
            if (onClickCancleListen != null) {
                onClickCancleListen!!.onClickCancle()
            }
            dismiss()
        }

        if (mTitle.isNullOrEmpty()) {
            findViewById<TextView>(R.id.hddmpvt_igibagb).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.hddmpvt_igibagb).text = mTitle
        }

        mContent?.let {
            findViewById<TextView>(R.id.rxgyb_bhedb_zhyvt).text = it
        }

        // With isshowCancle false the cancel button is gone, so confirm and back are the only ways
        // out.
        if (!isShowCancle) {
            findViewById<TextView>(R.id.ckukc_whtyhtz_ogpgekw).visibility = View.GONE
        }
        if (mConfirm != null) {
            findViewById<TextView>(R.id.cihiyy_vxqvznr_foolw).text = mConfirm
        }
        // mcontext must be a non-null Activity, or the cast throws.
        loadGGNative(
            mcontext!! as Activity,
            findViewById<FrameLayout>(R.id.zplrmsr_lvyu),
            1
        )

    }

    /**
     * Replaces the message text; it needs the views, so call it only after the dialog has been
     * shown.
     */
    fun setType(tip: String) {
        findViewById<TextView>(R.id.rxgyb_bhedb_zhyvt).text = tip
    }

    /**
     * Unlike the constructor title, an empty string here is shown, not hidden.
     */
    fun setTitle(title: String) {
        // Like setType, this needs the views, so it works only once the dialog has been shown.
        findViewById<TextView>(R.id.hddmpvt_igibagb).text = title
    }

    /**
     * The dialog takes 80% of the screen width.
     */
    override fun setWidthScale(): Float {
        return 0.80f
    }

    /**
     * Nothing? narrows the return type to always null, so no enter or exit animation runs.
     */
    override fun setEnterAnim(): Nothing? {
        return null
    }

    override fun setExitAnim(): Nothing? {
        return null
    }

    /**
     * A null listener still lets the button dismiss the dialog.
     */
    var onClickListen: OnClickListen? = null

    /**
     * Replaces any earlier confirm listener; only one is kept.
     */
    fun setConfirmListen(onClickListen: OnClickListen) {
        this.onClickListen = onClickListen
    }

    interface OnClickListen {
        fun onClickConfrim()
    }

    var onClickCancleListen: OnCancleClickListen? = null

    /**
     * The same holds for cancel: the latest listener wins.
     */
    fun setCancleListen(onClickListen: OnCancleClickListen) {
        this.onClickCancleListen = onClickListen
    }

    interface OnCancleClickListen {
        fun onClickCancle()
    }


}

/*
 * Full-screen permission explanation dialog whose title and text are picked by the string code "0"
 * or "1". show and dismiss keep one flag per code, so once dismissed the dialog refuses to show
 * again, and the back key finishes the owning activity instead of closing the dialog.
 */
package com.lormetec.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.view.ViewGroup
import android.widget.TextView

import com.cq.scan.smsm.R

class PermissionDialog2(context: Context, private var code: String?) : Dialog(context) {

    /**
     * Set by dismiss for codes "0" and "1" respectively and never cleared, so they block every
     * later show.
     */
    private var isDismiss = false
    private var isDismiss1 = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.righ_ijnhcyf_disi)
        window!!.setBackgroundDrawable(ColorDrawable(Color.parseColor("#80000000")))
        window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        initView()
    }

    private fun initView() {
        // Any code other than "0" or "1", null included, leaves the layout's own text.
        when (code) {
            "0" -> {
                findViewById<TextView>(R.id.ftspiw_iwur).text = "设备权限"
                findViewById<TextView>(R.id.onaes_oqsy_mxdgqlc).text = "用于识别设备，进行设备安全保障等功能"
            }
            "1" -> {
                findViewById<TextView>(R.id.ftspiw_iwur).text = "存储权限"
                findViewById<TextView>(R.id.onaes_oqsy_mxdgqlc).text = "用于缓存图片，存储相关必要信息"
            }
        }
    }

    /**
     * Returns true for every key, so all key presses are consumed; back also finishes the owner
     * activity when one is set.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (ownerActivity != null)
                ownerActivity!!.finish()
        }
        return true
    }

    override fun show() {
        Log.e("Permissdialog", "show:" + System.currentTimeMillis() + " code = " + code)
        // For a code outside "0" and "1", super.show is never called and the dialog never appears.
        when (code) {
            "0" -> {
                if (!isDismiss) {
                    super.show()
                    initView()
                }
            }
            "1" -> {
                if (!isDismiss1) {
                    super.show()
                    initView()
                }
            }
        }
    }

    override fun dismiss() {
        Log.e("Permissdialog", "dismiss:" + System.currentTimeMillis() + " code = " + code)
        when (code) {
            "0" -> {
                isDismiss = true
            }
            "1" -> {
                isDismiss1 = true
            }
        }
        super.dismiss()
    }
}

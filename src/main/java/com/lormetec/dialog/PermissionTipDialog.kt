/*
 * Top-anchored, full-width tip dialog explaining why a permission is requested, with title, text
 * and icon picked by the integer code. Views are filled in show rather than onCreate, so assigning
 * the public code and calling show again updates the content.
 */
package com.lormetec.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.cq.scan.smsm.R

class PermissionTipDialog(private val mContext: Context, var code: Int) : Dialog(mContext) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.blgae_vitk_txeftlh)
        // The transparent background set at the end of onCreate replaces this semi-transparent
        // one.
        window!!.setBackgroundDrawable(ColorDrawable(Color.parseColor("#80000000")))
        window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        window!!.setGravity(Gravity.TOP)
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

    }

    override fun show() {
        // super.show must come first: on the first show it runs onCreate and setContentView,
        // without which findViewById returns null and setting text throws.
        super.show()
        // Codes 0 and 1 give the same storage text and icon, 2 camera, 3 location; any other code
        // keeps the layout defaults or the previous show's content.
        when (code) {
            0 -> {

                findViewById<TextView>(R.id.hddmpvt_igibagb).text = "存储权限使用说明"
                findViewById<TextView>(R.id.rxgyb_bhedb_zhyvt).text = "用于读取和写入相册内容，请开启权限"
                findViewById<ImageView>(R.id.cgacpz_dfcao).setImageResource(R.mipmap.nzsr_oeyzbl_efxy)
            }
            1 -> {
                findViewById<TextView>(R.id.hddmpvt_igibagb).text = "存储权限使用说明"
                findViewById<TextView>(R.id.rxgyb_bhedb_zhyvt).text = "用于读取和写入相册内容，请开启权限"
                findViewById<ImageView>(R.id.cgacpz_dfcao).setImageResource(R.mipmap.nzsr_oeyzbl_efxy)
            }
            2 -> {
                findViewById<TextView>(R.id.hddmpvt_igibagb).text = "相机权限使用说明"
                findViewById<TextView>(R.id.rxgyb_bhedb_zhyvt).text = "用于拍摄图片和视频，请开启权限，方便您继续使用功能"
                findViewById<ImageView>(R.id.cgacpz_dfcao).setImageResource(R.mipmap.vajml_mmymqfk)
            }
            3 -> {
                findViewById<TextView>(R.id.hddmpvt_igibagb).text = "位置权限使用说明"
                findViewById<TextView>(R.id.rxgyb_bhedb_zhyvt).text = "基于您的位置信息提供当地天气信息，请开启权限"
                findViewById<ImageView>(R.id.cgacpz_dfcao).setImageResource(R.mipmap.eyxukuv_kcqa_dnyx)
            }
        }

    }
}

/*
 * Builds an unlock prompt whose mode is chosen by isRecommend: a recommendation mode with a
 * headline picked by ttype, a random percentage line and an animated GIF, or an unlock mode whose
 * try text is shown only when isShowTry is set. In both modes ttype also picks the background
 * image. The main button calls listener.sure() and the try text calls listener.tryIt(), and each
 * then dismisses; the close image only dismisses. The layout id is fixed in the init block.
 */
package com.lormetec.dialog

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.cq.scan.smsm.R
import java.util.Random

class UnlockDialog(context: Context, var ttype: Int, var isRecommend: Boolean, var isShowTry: Boolean) : BaseDialog(context) {
    /**
     * Assigned once in the init block and returned by getContentViewId.
     */
    private val contentViewId: Int
    var listener: OnSelectQuitListener? = null
    var tcontext: Context?
    override fun getContentViewId(): Int {
        return contentViewId
    }

    override fun setWidthScale(): Float {
        return 0.8f
    }

    /**
     * Both overrides return null, typed Nothing?, so no animation resource is supplied.
     */
    override fun setEnterAnim(): Nothing? = null
    override fun setExitAnim(): Nothing? = null

    fun setImagebg(type: Int) {
        // Types 16 and 18 each map to their own image; every other type, including 1 to 5 used by
        // the headline, falls to the third.
        when (type) {
            16 -> findViewById<ImageView?>(R.id.ypiduov_cezrpjy)?.apply {
                setImageResource(R.mipmap.jrgpxyu_zkhvtae)
            }
            18 -> findViewById<ImageView?>(R.id.ypiduov_cezrpjy)?.apply {
                setImageResource(R.mipmap.fqljcqj_gxacxhh_jyzv)
            }
            else -> findViewById<ImageView?>(R.id.ypiduov_cezrpjy)?.apply {
                setImageResource(R.mipmap.hmfkp_hbcwzc)
            }
        }
    }

    override fun init() {
        if (isRecommend) {
            var name = "网红打卡 爆款漫画"
            // Types 1, 3, 4 and 5 replace the default headline; any other ttype keeps it.
            when (ttype) {
                1 -> name = "风格转换 任你挑选"
                3 -> name = "黑白上色 轻松一键"
                4 -> name = "任意照片 大片处理"
                5 -> name = "想要变美 一键搞定"
            }
            findViewById<TextView>(R.id.vlyvzer_xjcpry_iojilc).text = name
            findViewById<TextView>(R.id.nntof_cxoi).text = "试试看"
            // nextInt(21) yields 0 to 20, so the shown percentage runs from 80 to 100 inclusive
            // and is drawn anew on each init call.
            val number = Random().nextInt(21) + 80
            findViewById<TextView>(R.id.gojyp_jrlm).text = number.toString() + "%的用户都在玩"
            findViewById<ImageView>(R.id.ltuwo_fyhpnt).visibility = View.GONE
            findViewById<ImageView>(R.id.pvamq_qrcl_olhmugw).visibility = View.VISIBLE
            // Glide loads the GIF resource into the same image view this branch has just made
            // visible.
            Glide.with(context).asGif().load(R.mipmap.gmcn_qisauhv)
                    .into(findViewById<ImageView>(R.id.pvamq_qrcl_olhmugw))
        } else {
            findViewById<TextView>(R.id.vlyvzer_xjcpry_iojilc).text = "观看激励视频后解锁"
            findViewById<TextView>(R.id.nntof_cxoi).text = "立即解锁"
            findViewById<TextView>(R.id.gojyp_jrlm).text = "先试试"
            findViewById<ImageView>(R.id.ltuwo_fyhpnt).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.pvamq_qrcl_olhmugw).visibility = View.GONE
            // Only this branch changes the try text's visibility; the recommend branch leaves it
            // as the layout sets it.
            if (isShowTry) {
                findViewById<TextView>(R.id.gojyp_jrlm).visibility = View.VISIBLE
            } else {
                findViewById<TextView>(R.id.gojyp_jrlm).visibility = View.GONE
            }
        }
        setImagebg(ttype)
        // The listener is called before dismiss, and a null listener still dismisses.
        findViewById<LinearLayout>(R.id.cnirjhj_ychm).setOnClickListener {
            if (listener != null) {
                listener!!.sure()
            }
            dismiss()
        }
        findViewById<TextView>(R.id.gojyp_jrlm).setOnClickListener {
            if (listener != null) {
                listener!!.tryIt()
            }
            dismiss()
        }
        // Dismisses without notifying the listener.
        findViewById<ImageView>(R.id.gpuj_frevewc).setOnClickListener {
            dismiss()
        }
    }

    fun setOnSelectButtonListener(listener: OnSelectQuitListener?) {
        this.listener = listener
    }

    interface OnSelectQuitListener {
        fun sure()
        fun tryIt()
    }

    init {
        contentViewId = R.layout.vvcunkm_llhhh
        tcontext = context
    }
}

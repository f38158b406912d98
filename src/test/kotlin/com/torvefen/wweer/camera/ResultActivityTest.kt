/*
 * Checks that ResultActivity turns each recognition result into a title and a block of labelled
 * lines, and that its two header actions answer the caller. Each case is a positional list:
 * typeResult, the extra key, the model class, JSON as the server sends it, then the expected title
 * and message. start() parses the JSON with Gson into that class and passes it under that key as a
 * Serializable extra.
 */
package com.torvefen.wweer.camera

import android.content.Intent
import android.widget.TextView
import com.cq.scan.smsm.R
import com.google.gson.Gson
import com.ocrapi.model.CarIdentyResponse
import com.ocrapi.model.LocationIdentyResponse
import com.ocrapi.model.ResultResponse
import com.ocrapi.model.ResultsResponse
import com.ocrapi.model.SealIdentyResponse
import com.ocrapi.model.WordsResult
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testutil.AppTest
import java.io.Serializable

@RunWith(RobolectricTestRunner::class)
class ResultActivityTest : AppTest() {
    /** typeResult, its extra, the result as the server answers it, the title and the lines shown. */
    private val cases = listOf(
        listOf(0, "redWineResult", ResultResponse::class.java, """{"wineNameCn":"干红","countryCn":"法国"}""", "红酒识别结果", "红酒名称：干红\n国家：法国\n"),
        listOf(1, "businessLicenseResult", ResultsResponse::class.java, """{"单位名称":{"words":"某公司"},"法人":{"words":"张三"}}""",
            "营业执照核验结果", "法人：张三\n单位名称：某公司\n"),
        listOf(2, "velraVioResult", WordsResult::class.java, """{"certificationNo":"WAB1","vinNo":"LVX9","carColor":"红色"}""",
            "车辆合格证识别结果", "合格证编号：WAB1\n车架号：LVX9       车身颜色：红色\n"),
        listOf(3, "locationResult", LocationIdentyResponse::class.java, """{"result":{"landmark":"天安门"}}""", "地标识别结果", "地点名称：天安门"),
        listOf(4, "carResult", CarIdentyResponse::class.java,
            """{"result":[{"name":"轿车","score":0.9,"year":"2020","baike_info":{"description":"一款车"}}],"color_result":"白色","location_result":{"width":3,"height":2}}""",
            "车型识别结果", "车型名称：轿车\n车型颜色：白色       置信度：0.9\n年份：2020       车辆宽度：3cm\n车辆高度：2cm\n车辆描述：一款车\n"),
        listOf(4, "carResult", CarIdentyResponse::class.java, """{"result":[],"color_result":"白色","location_result":{"width":3,"height":2}}""",
            "车型识别结果", "车型颜色：白色       置信度：\n年份：       车辆宽度：3cm\n车辆高度：2cm\n"),
        listOf(5, "sealResult", SealIdentyResponse::class.java,
            """{"result":[{"type":"circle","location":{"width":5,"height":4},"major":{"words":"公章"},"minor":[{"words":"专用"}]}]}""",
            "印章识别结果", "印章类型：圆章\n宽度：5       高度：4\n上环主要文字：公章\n其他位置文字：专用\n"),
    )

    /**
     * The casts follow the case layout. The parsed object must be Serializable, or the cast fails
     * before the activity is built.
     */
    private fun start(case: List<Any>) = Robolectric.buildActivity(ResultActivity::class.java,
        Intent(app, ResultActivity::class.java).putExtra("typeResult", case[0] as Int)
            .putExtra(case[1] as String, Gson().fromJson(case[3] as String, case[2] as Class<*>) as Serializable)).setup().get()

    @Test
    fun eachTypeShowsItsFieldsAndSaveOrBackAnswersTheCaller() {
        for (case in cases) {
            val screen = start(case)
            assertEquals(case[4], screen.findViewById<TextView>(R.id.tv_title).text.toString())
            assertEquals(case[5], screen.findViewById<TextView>(R.id.tv_photo_result_message).text.toString())
        }
        // Only the first case is used for the header actions: tv_right finishes with 778, and
        // iv_back finishes with 779.
        val saved = start(cases[0]).apply { findViewById<TextView>(R.id.tv_right).tap() }
        assertEquals(778 to true, shadowOf(saved).resultCode to saved.isFinishing)
        val back = start(cases[0]).apply { findViewById<android.view.View>(R.id.iv_back).tap() }
        assertEquals(779 to true, shadowOf(back).resultCode to back.isFinishing)
    }
}

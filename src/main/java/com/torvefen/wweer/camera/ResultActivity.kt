/*
 * Shows the result of one recognition request on a single screen. The screen reads a type code and
 * a matching Serializable extra from the launching intent and keeps the parsed result in a field.
 * It sets the page title, and for the image-based types it loads the picture with Glide. It then
 * turns the non-empty fields of that result into one multi-line message for a TextView. The back
 * and save buttons finish the screen with different result codes, so the caller can tell them
 * apart. The first block of initView must fill the result fields before the message-building block
 * reads them.
 */
package com.torvefen.wweer.camera

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import app.login.session.loadFullAd
import app.login.session.loadNativeAd as showAd
import app.util.network.AppConfig
import com.eyyun.util.ToastUtils.show
import com.bumptech.glide.Glide
import com.cq.scan.smsm.R
import com.ocrapi.model.CarIdentyResponse
import com.ocrapi.model.CarResult
import com.ocrapi.model.LocationIdentyResponse
import com.ocrapi.model.LocationIdentyResult
import com.ocrapi.model.ResultResponse
import com.ocrapi.model.ResultsResponse
import com.ocrapi.model.SealIdentyResponse
import com.ocrapi.model.SealResult
import com.ocrapi.model.WordsResult
import com.ui.main.base.BaseActivity

class ResultActivity : BaseActivity() {
    /**
     * Filled only while the message is built for type 4, not in the first intent-reading block
     * like the other result fields.
     */
    var carResults: List<CarResult>? = null
    var wineResult: ResultResponse? = null
    /**
     * Stays 0 when the intent is null or carries no "typeResult" extra, so the wine branch of the
     * message builder runs in both cases.
     */
    var resultType = 0
    var velraVioResult: WordsResult? = null
    var carResponse: CarIdentyResponse? = null
    var locationResult: LocationIdentyResult? = null
    /**
     * Set only for types 3, 4 and 5; for those, the ImageView is made visible even when this stays
     * null.
     */
    var imageUrl: String? = null
    var sealResults: List<SealResult>? = null
    var businessLicenseResult: ResultsResponse? = null
    override fun setLayoutId(): Int {
        return 2131427394
    }

    override fun initView(savedInstanceState: Bundle?) {
        AppConfig.setTitleBar(this@ResultActivity, findViewById<View>(R.id.ll_result_top_title))
        AppConfig.setStatusBarStyle(this@ResultActivity, false)
        // With no intent every result field stays null and resultType stays 0. The wine checks are
        // null-safe, so the message ends up empty.
        if (intent != null) {
            // resultType: 0 wine, 1 business license, 2 vehicle certificate, 3 landmark, 4 car model, 5 seal
            resultType = intent.getIntExtra("typeResult", 0)
            if (resultType == 0) {
                // The non-null cast needs the extra to be present and to be a ResultResponse; the
                // other branches have the same precondition for their own extras.
                wineResult = intent.getSerializableExtra("redWineResult") as ResultResponse
                findViewById<TextView>(R.id.tv_title).text = "红酒识别结果"
            } else if (resultType == 1) {
                businessLicenseResult =
                    intent.getSerializableExtra("businessLicenseResult") as ResultsResponse
                findViewById<TextView>(R.id.tv_title).text = "营业执照核验结果"
            } else if (resultType == 2) {
                velraVioResult = intent.getSerializableExtra("velraVioResult") as WordsResult
                findViewById<TextView>(R.id.tv_title).text = "车辆合格证识别结果"
            } else if (resultType == 3) {
                findViewById<ImageView>(R.id.iv_img).visibility = View.VISIBLE
                // Types 3 and 5 keep only the inner result of the response, while type 4 keeps the
                // whole CarIdentyResponse because the message also needs its color and location
                // fields.
                locationResult = (intent.getSerializableExtra("locationResult") as LocationIdentyResponse).result
                imageUrl = intent.getStringExtra("image")
                // Glide is called only for a non-null URL; without one, the visible ImageView
                // stays empty.
                if (imageUrl != null) Glide.with(this@ResultActivity).load(imageUrl!!).into(
                    findViewById<ImageView>(R.id.iv_img)
                )
                findViewById<TextView>(R.id.tv_title).text = "地标识别结果"
            } else if (resultType == 4) {
                findViewById<ImageView>(R.id.iv_img).visibility = View.VISIBLE
                carResponse = intent.getSerializableExtra("carResult") as CarIdentyResponse
                imageUrl = intent.getStringExtra("image")
                if (imageUrl != null) Glide.with(this@ResultActivity).load(imageUrl!!).into(
                    findViewById<ImageView>(R.id.iv_img)
                )
                findViewById<TextView>(R.id.tv_title).text = "车型识别结果"
            } else if (resultType == 5) {
                findViewById<ImageView>(R.id.iv_img).visibility = View.VISIBLE
                sealResults = (intent.getSerializableExtra("sealResult") as SealIdentyResponse).result
                imageUrl = intent.getStringExtra("image")
                if (imageUrl != null) Glide.with(this@ResultActivity).load(imageUrl!!).into(
                    findViewById<ImageView>(R.id.iv_img)
                )
                findViewById<TextView>(R.id.tv_title).text = "印章识别结果"
            }
        }
        // The right-hand text is set for every type, including codes outside 0–5.
        findViewById<TextView>(R.id.tv_right).text = "保存"
        // The back button returns a result code that differs from the one used by the save button.
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { v: View? ->
            setResult(779)
            finish()
        }
        findViewById<TextView>(R.id.tv_right).setOnClickListener { v: View? ->
            loadFullAd {
                show("保存成功")
                setResult(778)
                finish()
            }
        }
        // Each branch below appends "label：value\n" lines, so the order of the checks is the order
        // shown on screen.
        var message: String? = ""
        if (resultType == 0) {
            // TextUtils.isEmpty is true for both null and "", so a missing wineResult or a blank
            // field adds no line. For example, if only wineNameCn and countryCn are set, the
            // message has exactly two lines.
            if (!TextUtils.isEmpty(wineResult?.wineNameCn)) {
                message += "红酒名称：" + wineResult?.wineNameCn + "\n"
            }
            if (!TextUtils.isEmpty(wineResult?.countryCn)) {
                message += "国家：" + wineResult?.countryCn + "\n"
            }
            if (!TextUtils.isEmpty(wineResult?.regionCn)) {
                message += "产地：" + wineResult?.regionCn + "\n"
            }
            if (!TextUtils.isEmpty(wineResult?.subRegionCn)) {
                message += "子产地：" + wineResult?.subRegionCn + "\n"
            }
            if (!TextUtils.isEmpty(wineResult?.wineryCn)) {
                message += "酒庄名：" + wineResult?.wineryCn + "\n"
            }
            if (!TextUtils.isEmpty(wineResult?.classifyByColor)) {
                message += "酒类型：" + wineResult?.classifyByColor + "\n"
            }
            if (!TextUtils.isEmpty(wineResult?.classifyBySugar)) {
                message += "糖分类型：" + wineResult?.classifyBySugar + "\n"
            }
            if (!TextUtils.isEmpty(wineResult?.color)) {
                message += "色泽：" + wineResult?.color + "\n"
            }
            if (!TextUtils.isEmpty(wineResult?.grapeCn)) {
                message += "葡萄品种：" + wineResult?.grapeCn + "\n"
            }
            if (!TextUtils.isEmpty(wineResult?.tasteTemperature)) {
                message += "品尝温度：" + wineResult?.tasteTemperature + "\n"
            }
            if (!TextUtils.isEmpty(wineResult?.description)) {
                message += "酒品描述：" + wineResult?.description + "\n"
            }
        } else if (resultType == 1) {
            // Each license entry is read null-safely, so a null entry or null words yields null,
            // and isEmpty then skips that line.
            val words = businessLicenseResult?.社会信用代码?.words
            if (!TextUtils.isEmpty(words)) {
                message += "社会信用代码：$words\n"
            }
            val words1 = businessLicenseResult?.组成形式?.words
            if (!TextUtils.isEmpty(words1)) {
                message += "组成形式：$words1\n"
            }
            val words2 = businessLicenseResult?.经营范围?.words
            if (!TextUtils.isEmpty(words2)) {
                message += "经营范围：$words2\n"
            }
            val words3 = businessLicenseResult?.成立日期?.words
            if (!TextUtils.isEmpty(words3)) {
                message += "成立日期：$words3\n"
            }
            val words4 = businessLicenseResult?.法人?.words
            if (!TextUtils.isEmpty(words4)) {
                message += "法人：$words4\n"
            }
            val words5 = businessLicenseResult?.注册资本?.words
            if (!TextUtils.isEmpty(words5)) {
                message += "注册资本：$words5\n"
            }
            val words6 = businessLicenseResult?.证件编号?.words
            if (!TextUtils.isEmpty(words6)) {
                message += "证件编号：$words6\n"
            }
            val words7 = businessLicenseResult?.地址?.words
            if (!TextUtils.isEmpty(words7)) {
                message += "地址：$words7\n"
            }
            val words8 = businessLicenseResult?.单位名称?.words
            if (!TextUtils.isEmpty(words8)) {
                message += "单位名称：$words8\n"
            }
            val words9 = businessLicenseResult?.有效期?.words
            if (!TextUtils.isEmpty(words9)) {
                message += "有效期：$words9\n"
            }
            val words10 = businessLicenseResult?.核准日期?.words
            if (!TextUtils.isEmpty(words10)) {
                message += "核准日期：$words10\n"
            }
            val words11 = businessLicenseResult?.类型?.words
            if (!TextUtils.isEmpty(words11)) {
                message += "类型：$words11\n"
            }
        } else if (resultType == 2) {
            // Every check in this branch tests velraVioResult for null before each !! on it, so a
            // null result produces an empty message instead of reaching the dereferences.
            if (velraVioResult != null && !TextUtils.isEmpty(velraVioResult!!.certificationNo)) {
                message += "合格证编号：" + velraVioResult!!.certificationNo + "\n"
            }
            if (velraVioResult != null && !TextUtils.isEmpty(velraVioResult!!.manufacturer)) {
                // The raw string ends with a literal line break, so it adds the same trailing
                // newline as "\n" in the other lines.
                message += """车辆制造企业名称：${velraVioResult!!.manufacturer}
"""
            }
            if (velraVioResult != null && !TextUtils.isEmpty(velraVioResult!!.certificateDate)) {
                // Only certificateDate decides whether this line appears; carBrand is concatenated
                // after the spaces whatever its value. The lines that pair two fields below follow
                // the same pattern.
                message += "发证日期：" + velraVioResult!!.certificateDate + "       车辆品牌：" + velraVioResult!!.carBrand + "\n"
            }
            if (velraVioResult != null && !TextUtils.isEmpty(velraVioResult!!.carName)) {
                message += """车辆名称：${velraVioResult!!.carName}
"""
            }
            if (velraVioResult != null && !TextUtils.isEmpty(velraVioResult!!.carModel)) {
                message += """车辆型号：${velraVioResult!!.carModel}
"""
            }
            if (velraVioResult != null && !TextUtils.isEmpty(velraVioResult!!.vinNo)) {
                message += "车架号：" + velraVioResult!!.vinNo + "       车身颜色：" + velraVioResult!!.carColor + "\n"
            }
            if (velraVioResult != null && !TextUtils.isEmpty(velraVioResult!!.engineType)) {
                message += """发动机型号：${velraVioResult!!.engineType}
"""
            }
            if (velraVioResult != null && !TextUtils.isEmpty(velraVioResult!!.engineNo)) {
                message += """发动机号：${velraVioResult!!.engineNo}
"""
            }
            if (velraVioResult != null && !TextUtils.isEmpty(velraVioResult!!.fuelType)) {
                message += """燃料种类：${velraVioResult!!.fuelType}       排量：${velraVioResult!!.displacement}
"""
            }
            if (velraVioResult != null && !TextUtils.isEmpty(velraVioResult!!.emissionStandard)) {
                message += "排放标准：" + velraVioResult!!.emissionStandard + "\n"
            }
            if (velraVioResult != null && !TextUtils.isEmpty(velraVioResult!!.power)) {
                message += "功率：" + velraVioResult!!.power + "       轮胎数：" + velraVioResult!!.tyreNum + "\n"
            }
            if (velraVioResult != null && !TextUtils.isEmpty(velraVioResult!!.wheelbase)) {
                message += "轴距：" + velraVioResult!!.wheelbase + "       轴数：" + velraVioResult!!.axleNum + "\n"
            }
            if (velraVioResult != null && !TextUtils.isEmpty(velraVioResult!!.steeringType)) {
                message += "转向形式：" + velraVioResult!!.steeringType + "       总质量(kg)：" + velraVioResult!!.totalWeight + "\n"
            }
            if (velraVioResult != null && !TextUtils.isEmpty(velraVioResult!!.saddleMass)) {
                message += "整备质量(kg)：" + velraVioResult!!.saddleMass + "       驾驶室准乘人数：" + velraVioResult!!.limitPassenger + "\n"
            }
            if (velraVioResult != null && !TextUtils.isEmpty(velraVioResult!!.speedLimit)) {
                message += "最高设计车速(km/h)：" + velraVioResult!!.speedLimit + "\n"
            }
            if (velraVioResult != null && !TextUtils.isEmpty(velraVioResult!!.manufactureDate)) {
                message += """车辆制造日期：${velraVioResult!!.manufactureDate}
"""
            }
            if (velraVioResult != null && !TextUtils.isEmpty(velraVioResult!!.chassisModel)) {
                message += "底盘型号：" + velraVioResult!!.chassisModel + "       底盘ID：" + velraVioResult!!.chassisID + "\n"
            }
            if (velraVioResult != null && !TextUtils.isEmpty(velraVioResult!!.seatingCapacity)) {
                // qualifySeal equal to "1" gives the first label; any other value, including null,
                // gives the second.
                message += "额定载客人数：" + velraVioResult!!.seatingCapacity + "       合格印章：" + (if (velraVioResult!!.qualifySeal == "1") "有" else "无") + "\n"
            }
            if (velraVioResult != null && !TextUtils.isEmpty(velraVioResult!!.CGSSeal)) {
                message += """CGS印章：${if (velraVioResult!!.CGSSeal == "1") "有" else "无"}
"""
            }
        } else if (resultType == 3) {
            if (locationResult != null && !TextUtils.isEmpty(locationResult!!.landmark)) {
                // This is the only line type 3 can add, so it carries no trailing newline.
                message += "地点名称：" + locationResult!!.landmark
            }
        } else if (resultType == 4) {
            // The model list is read again from the same "carResult" extra. carResponse supplies
            // the color and location values; with no model, score and year are left blank.
            carResults = (intent.getSerializableExtra("carResult") as CarIdentyResponse).result
            // Only the first model in the list is used; later entries are ignored.
            if (carResults != null && !carResults!!.isEmpty()) {
                if (carResults!![0] != null) message += "车型名称：" + carResults!![0].name + "\n"
            }
            if (carResponse != null && !carResponse!!.color_result.isNullOrEmpty()) {
                // The score comes from the first model if there is one, otherwise an empty string.
                // The color line can therefore appear with a blank score when the model list is
                // empty.
                message += "车型颜色：" + carResponse!!.color_result + "       置信度：" + (carResults?.firstOrNull()?.score ?: "") + "\n"
            }
            if (carResponse != null && carResponse!!.location_result != null) {
                // The year uses the same first-model fallback as the score. Width and height are
                // both taken from location_result and shown with a "cm" suffix.
                message += "年份：" + (carResults?.firstOrNull()?.year ?: "") + "       车辆宽度：" + carResponse!!.location_result.width + "cm\n"
            }
            if (carResponse != null && carResponse!!.location_result != null) {
                message += "车辆高度：" + carResponse!!.location_result.height + "cm\n"
            }
            if (carResults != null && !carResults!!.isEmpty()) {
                // The description line needs both a first model and its baike_info to be non-null.
                if (carResults!![0] != null && carResults!![0].baike_info != null) message += "车辆描述：" + carResults!![0].baike_info.description + "\n"
            }
        } else if (resultType == 5) {
            // Only the first seal is described, and every field is checked for null or empty
            // before use.
            if (sealResults != null && !sealResults!!.isEmpty()) {
                if (sealResults!![0] != null) {
                    if (!TextUtils.isEmpty(sealResults!![0].type)) {
                        // Unknown type strings fall back to the same label as "circle".
                        val type = when (sealResults!![0].type) {
                            "circle" -> "圆章"
                            "ellipse" -> "椭圆章"
                            "rectangle" -> "方章"
                            else -> "圆章"
                        }
                        message += "印章类型：$type\n"
                    }
                    // Width and height come together from location; if location is null, both are
                    // left out.
                    if (sealResults!![0].location != null) message += "宽度：" + sealResults!![0].location.width + "       高度：" + sealResults!![0].location.height + "\n"
                    if (sealResults!![0].major != null) message += "上环主要文字：" + sealResults!![0].major.words + "\n"
                    if (sealResults!![0].minor != null && !sealResults!![0].minor.isEmpty()) {
                        // Only the first minor entry's words are shown, even when more entries
                        // exist.
                        message += "其他位置文字：" + sealResults!![0].minor[0].words + "\n"
                    }
                }
            }
        }
        // The text is assigned even when no branch added anything, which leaves the view blank.
        findViewById<TextView>(R.id.tv_photo_result_message).text = message
        val container = findViewById<FrameLayout>(R.id.fl_container)
        // The ad is placed in the container after the message is set; showAd is the alias for
        // loadNativeAd from the imports.
        showAd(this, container)
    }

    /**
     * Nothing to do here, because initView reads the intent and fills the views.
     */
    override fun initData() {}
}

package com.ocrapi.model

import java.io.Serializable

/** Baidu's red-wine recognition: the wine in [result]. */
class RedWineResponse(val result: ResultResponse?) : Serializable

/** The wine found; hasdetail is 0 when nothing is known of it. */
class ResultResponse(
    val hasdetail: Int,
    val wineNameCn: String?,
    val countryCn: String?,
    val regionCn: String?,
    val subRegionCn: String?,
    val wineryCn: String?,
    val classifyByColor: String?,
    val classifyBySugar: String?,
    val color: String?,
    val grapeCn: String?,
    val tasteTemperature: String?,
    val description: String?
) : Serializable

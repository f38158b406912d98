package com.ocrapi.model

import java.io.Serializable
import com.model.bean.WordsResultBean as Words

/** Baidu's business-licence OCR: the licence's fields in [words_result]. */
class BusinessLicenseResponse(val words_result: ResultsResponse?) : Serializable

/** The licence's fields, named as Baidu names them. */
class ResultsResponse(
    val 社会信用代码: Words?,
    val 组成形式: Words?,
    val 经营范围: Words?,
    val 成立日期: Words?,
    val 法人: Words?,
    val 注册资本: Words?,
    val 证件编号: Words?,
    val 地址: Words?,
    val 单位名称: Words?,
    val 有效期: Words?,
    val 核准日期: Words?,
    val 类型: Words?
) : Serializable

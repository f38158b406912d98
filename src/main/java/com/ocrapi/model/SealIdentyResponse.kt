package com.ocrapi.model

import java.io.Serializable
import com.model.bean.WordsResultBean as Words

/** Baidu's seal OCR: the seals found in [result]. */
class SealIdentyResponse(val result: List<SealResult>?) : Serializable

/** One seal: its shape (circle, ellipse, rectangle), place, main text and other texts. */
class SealResult(val type: String?, val location: Location, val major: Words, val minor: List<Words>) : Serializable

/*
 * Gson models of the car recognition answer, filled by JSON key name; Location is shared with
 * SealResult.
 */
package com.ocrapi.model

import java.io.Serializable

/** Baidu's car recognition: the likely models in [result], the car's colour and where it stands in the picture. */
class CarIdentyResponse(val result: List<CarResult>?, val color_result: String?, val location_result: Location) : Serializable

/**
 * One candidate model; result lists several, each with its score.
 */
class CarResult(val name: String?, val score: Double, val year: String?, val baike_info: BaikeInfo) : Serializable

class BaikeInfo(val description: String?) : Serializable

/** Where a recognised thing stands in the picture. */
class Location(val width: Int, val height: Int) : Serializable

/*
 * Gson model of the landmark answer; a missing result stays null.
 */
package com.ocrapi.model

import java.io.Serializable

/** Baidu's landmark recognition: the landmark's name in [result]. */
class LocationIdentyResponse(val result: LocationIdentyResult?) : Serializable

class LocationIdentyResult(val landmark: String?) : Serializable

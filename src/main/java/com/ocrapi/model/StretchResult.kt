package com.ocrapi.model

import java.io.Serializable

/** Baidu's stretched-image restore: the restored picture as Base64 in [image] (none on an error). */
class StretchResult(val image: String? = null) : Serializable

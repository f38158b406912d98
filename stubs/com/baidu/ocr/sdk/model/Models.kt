// Small replacement for the Baidu OCR SDK's models (see com.baidu.ocr.sdk.OCR), called members only.
package com.baidu.ocr.sdk.model

import java.io.File

class AccessToken(val accessToken: String)

class GeneralBasicParams {
    var imageFile: File? = null
}

/** The recognition's answer; jsonRes is the server's JSON as it came. */
class GeneralResult(val jsonRes: String)

// Small replacement for the Baidu OCR SDK's error (see com.baidu.ocr.sdk.OCR): Baidu's error code and message.
package com.baidu.ocr.sdk.exception

class OCRError(val errorCode: Int, message: String?) : Exception("[$errorCode] $message")

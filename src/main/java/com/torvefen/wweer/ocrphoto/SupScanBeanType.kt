/*
 * Gives Gson the SupScanBean type for parsing answers in OcrResultListener.
 */
package com.torvefen.wweer.ocrphoto

import com.dddfg.vvfgc.SupScanBean
import com.google.gson.reflect.TypeToken

open class SupScanBeanType:TypeToken<SupScanBean>()

package com.torvefen.wweer.ocrphoto

import com.ocrresult.bean.SupScanBean
import com.google.gson.reflect.TypeToken

/**
 * Gson type token for parsing a recognition response into SupScanBean.
 */
open class SupScanBeanAltType:TypeToken<SupScanBean>()

package app.login.session

import com.baidu.ocr.ui.R
import com.google.gson.Gson
import com.tencent.mmkv.MMKV

private val gson by lazy { Gson() }

/**
 * Returns the saved "theme" style id, or AppTheme when none is stored.
 */
fun getTheme(): Int {
    return MMKV.defaultMMKV().getInt("theme", R.style.AppTheme)
}

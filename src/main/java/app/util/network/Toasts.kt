package app.util.network

import com.eyyun.util.ToastUtils

/** Shows this text as a short toast. */
fun String.show() = ToastUtils.showShort(this)

/*
 * Formats milliseconds as a 14-digit timestamp in the device's time zone, using a fresh formatter
 * for each call.
 */
package com.eyyun.util

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object DateUtil {
    /** The date and time of [ms] as a document title's suffix, e.g. 20261215183005. */
    fun convertMsToDate1(ms: Long): String = SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(Date(ms))
}

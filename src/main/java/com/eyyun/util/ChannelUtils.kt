/*
 * Reads the channel name from the app's manifest meta-data.
 */
package com.eyyun.util

import android.content.Context
import android.content.pm.PackageManager

object ChannelUtils {
    /** The channel that the manifest names in the meta-data UMENG_CHANNEL, "" when there is none. */
    fun getChannel(context: Context): String {
        val info = context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
        // A null metaData, or a value that is not a string, gives an empty string.
        return info.metaData?.getString("UMENG_CHANNEL") ?: ""
    }
}

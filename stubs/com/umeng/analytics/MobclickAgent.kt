// Stand-in for Umeng analytics (not served): the events the app logs are dropped.
package com.umeng.analytics

import android.content.Context

object MobclickAgent {
    /**
     * The event is dropped, unlike Umeng, which records it for upload.
     */
    @JvmStatic
    fun onEvent(context: Context, eventId: String) {}
}

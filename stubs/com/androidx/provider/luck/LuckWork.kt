// Stand-in for the ad/config SDK's splash ad (see BasisTask): no ad is shown, it closes at once.
package com.androidx.provider.luck

import android.app.Activity
import android.view.ViewGroup
import com.androidx.provider.callback.ResourceCallback

object LuckWork {
    fun loadS(activity: Activity, entry: Any?, container: ViewGroup, show: Boolean, callback: ResourceCallback) {
        callback.onClose()
    }
}

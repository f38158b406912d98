// Stand-in for the ad/config SDK's ad callback (see BasisTask).
package com.androidx.provider.callback

interface ResourceCallback {
    fun onClose()
    fun onShow()
}

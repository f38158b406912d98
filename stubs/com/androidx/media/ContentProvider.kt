// Stand-in for the ad/config SDK's time sync (see BasisTask): nothing to sync.
package com.androidx.media

object ContentProvider {
    fun getTime() {}
}

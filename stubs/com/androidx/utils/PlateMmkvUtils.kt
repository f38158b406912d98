// Stand-in for the ad/config SDK's own store (see BasisTask): it holds no flag.
package com.androidx.utils

object PlateMmkvUtils {
    fun getBoolean(key: String): Boolean = false
}

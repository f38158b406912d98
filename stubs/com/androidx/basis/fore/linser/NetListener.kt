// Stand-in for the ad/config SDK's listener (see BasisTask).
package com.androidx.basis.fore.linser

abstract class NetListener {
    abstract fun onFinish()
}

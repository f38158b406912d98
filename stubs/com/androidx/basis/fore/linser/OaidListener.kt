// Stand-in for the ad/config SDK's listener (see BasisTask).
package com.androidx.basis.fore.linser

interface OaidListener {
    fun onResult(oaid: String?)
}

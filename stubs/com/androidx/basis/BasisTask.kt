// Stand-in for the private ad/config SDK (com.androidx.*), which can't be had: no OAID, remote
// switches off, no ads, uploads dropped. Only the members that the app calls.
package com.androidx.basis

import com.androidx.basis.fore.linser.NetListener
import com.androidx.basis.fore.linser.OaidListener

object BasisTask {
    /** The SDK's hidden placement id; decryption() decodes nothing. */
    const val BASIS_ZERO = "BASIS_ZERO"

    private var agree = false

    /** The SDK's remote flags: none is set here. */
    fun exeTaskEventResultBoolen(data: Any?, type: Int): Boolean = false

    /** No device id is to be had: answers null at once. */
    fun getOaid(listener: OaidListener) = listener.onResult(null)

    /** No remote config: finishes at once, every switch stays off. */
    fun getConfAll(listener: NetListener) = listener.onFinish()

    fun setAgree(agree: Boolean) {
        this.agree = agree
    }

    fun isTotalWOnoff(): Boolean = false

    fun isInsideLOnoff(): Boolean = false

    fun uploadClickPriAgree() {}

    fun uploadLaunchAndBj() {}

    fun getBasisEntryByPID(pid: String): Any? = null

    fun decryption(value: String): String = value
}

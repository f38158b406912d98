// Stand-in for the key service (com.ny.key), which can't be had: like a licence server, it
// always refuses, so no key reaches the callback.
package com.ny.key

object KeyInfro {
    fun getAcccount(app: String, test: Boolean, company: String, callBack: AccountCallBack) {}
}

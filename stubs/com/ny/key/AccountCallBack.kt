// Stand-in for the key service's callback (see KeyInfro).
package com.ny.key

abstract class AccountCallBack {
    abstract fun zijieInfro(ak: String?, sk: String?)
    abstract fun baiduInfro(ak: String?, sk: String?)
    abstract fun jishuInfro(xcode: String?)
}

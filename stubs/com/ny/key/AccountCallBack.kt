// Stand-in for the key service's callback (see KeyInfro): each caller overrides the keys it wants.
package com.ny.key

abstract class AccountCallBack {
    open fun zijieInfro(ak: String?, sk: String?) {}
    open fun baiduInfro(ak: String?, sk: String?) {}
    open fun jishuInfro(xcode: String?) {}
    open fun error() {}
}

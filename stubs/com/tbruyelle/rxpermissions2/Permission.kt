// Small replacement for RxPermissions (not served here): the combined result of a request.
package com.tbruyelle.rxpermissions2

data class Permission(val name: String, val granted: Boolean, val shouldShowRequestPermissionRationale: Boolean)

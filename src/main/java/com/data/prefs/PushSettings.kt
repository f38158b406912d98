/*
 * Exposes one shared instance whose push property reads and writes the Boolean key "push" in
 * SpUtils; it is false when never set.
 */
package com.data.prefs

import com.eyyun.util.SpUtils

/** The settings screen's push switch, kept in the app's store. */
class PushSettings private constructor() {
    companion object {
        private val instance = PushSettings()
        fun getInstance() = instance
    }

    var push: Boolean
        get() = SpUtils.getBoolean("push")
        set(value) = SpUtils.set("push", value)
}

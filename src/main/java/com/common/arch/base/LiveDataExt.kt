package com.common.arch.base

import androidx.lifecycle.LiveData
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer

/** Hands [observer] the next value set after this call, once (the value already held is not handed on). */
fun <T> LiveData<T>.observeOnce(owner: LifecycleOwner, observer: Observer<T>) {
    var first = isInitialized
    val held = value
    observe(owner, object : Observer<T> {
        override fun onChanged(value: T) {
            if (first) {
                first = false
                if (value === held) return
            }
            removeObserver(this)
            observer.onChanged(value)
        }
    })
}

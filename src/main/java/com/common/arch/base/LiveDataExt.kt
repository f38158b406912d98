package com.common.arch.base

import androidx.lifecycle.LiveData
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer

/** Hands [observer] the next value set after this call, once (a value already held is not handed on). */
fun <T> LiveData<T>.observeOnce(owner: LifecycleOwner, observer: Observer<T>) {
    var stale = isInitialized
    observe(owner, object : Observer<T> {
        override fun onChanged(value: T) {
            if (stale) {
                stale = false
                return
            }
            removeObserver(this)
            observer.onChanged(value)
        }
    })
}

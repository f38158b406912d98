/*
 * Gives LiveData a one-shot observer that unregisters itself before passing on the first later
 * value.
 */
package com.common.arch.base

import androidx.lifecycle.LiveData
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer

/**
 * Hands [observer] the next value set after this call, once; the value already held, which LiveData hands
 * on while the observer is added, is not.
 */
fun <T> LiveData<T>.observeOnce(owner: LifecycleOwner, observer: Observer<T>) {
    var adding = true
    observe(owner, object : Observer<T> {
        override fun onChanged(value: T) {
            if (adding) return
            removeObserver(this)
            observer.onChanged(value)
        }
    })
    // Reset only after observe returns, so a value delivered while registering was dropped above.
    adding = false
}

/*
 * Observers only implement onResult. LiveData calls onChanged, which hands each value straight on.
 */
package support.observer

import androidx.lifecycle.Observer

/** A LiveData observer whose hook is called onResult. */
interface Callback<T> : Observer<T> {
    fun onResult(value: T)

    override fun onChanged(value: T) = onResult(value)
}

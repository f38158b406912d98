/*
 * Implementers write onResult; LiveData's onChanged passes each value to it unchanged.
 */
package eventbus.observer

import androidx.lifecycle.Observer

/** A LiveData observer under the name and method (onResult) its callers use. */
interface Callback<T> : Observer<T> {
    fun onResult(result: T)

    override fun onChanged(value: T) = onResult(value)
}

/*
 * Base for the app's view models. Each launcher starts a coroutine in viewModelScope, so the work
 * is cancelled when the view model is cleared, and all three names behave the same.
 */
package com.common.arch.base

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

abstract class BaseViewModel : ViewModel() {
    /** Runs [block] on the main thread for as long as the view model lives. */
    fun launchRequest(block: suspend CoroutineScope.() -> Unit): Job = viewModelScope.launch(block = block)

    /** The same, under the names other view models call it by. */
    fun execute(block: suspend CoroutineScope.() -> Unit): Job = launchRequest(block)
    fun launch(block: suspend CoroutineScope.() -> Unit): Job = launchRequest(block)
}

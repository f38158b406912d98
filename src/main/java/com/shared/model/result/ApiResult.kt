/*
 * Success carries the data; Error, typed Nothing, fits an ApiResult of any type.
 */
package com.shared.model.result

/** The outcome of a backend call. */
sealed class ApiResult<out T> {
    data class Success<out T>(val data: T) : ApiResult<T>()
    data class Error(val exception: Exception) : ApiResult<Nothing>()
}

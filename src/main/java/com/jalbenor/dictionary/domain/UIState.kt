/*
 * Sealed result type: shared Loading object, Error with Throwable, or Success with value.
 */
package com.jalbenor.dictionary.domain

sealed class UIState<out T> {
    object Loading : UIState<Nothing>()
    class Error(val error: Throwable) : UIState<Nothing>()
    class Success<out T>(val result: T) : UIState<T>()
}

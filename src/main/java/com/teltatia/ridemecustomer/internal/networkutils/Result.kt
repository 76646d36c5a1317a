package com.teltatia.ridemecustomer.internal.networkutils

/**
 * Error is Result<Nothing>, so it fits any Result<T>. Success needs non-null data.
 */
sealed class Result<out T : Any?> {
    /**
     * this class wraps the success data with the generic type.
     */
    data class Success<out T : Any>(val data: T) : Result<T>()

    /**
     * this class wraps the exception thrown by the call.
     */
    data class Error(val exception: Exception) : Result<Nothing>()
}

/*
 * Declares a connectivity check plus wrappers that turn coroutine or Rx Retrofit calls into Result
 * values or connectivity-aware streams.
 */
package com.teltatia.ridemecustomer.internal.networkutils

import io.reactivex.Observable
import retrofit2.Response

interface NetworkUtils {
    suspend fun <T> safeApiCall(call: suspend () -> Response<T>): Result<T>
    fun <T> rxSafeApiCall(call: () -> Observable<Response<T>>): Observable<Result<T>>
    fun <T> rxNoInternetHandler(call: () -> Observable<T>): Observable<T>
    fun isNetworkConnected(): Boolean
}

/*
 * Wraps network calls so each first checks device connectivity, then turns HTTP responses into
 * Result values or errors with messages read from string resources. The suspend path returns a
 * Result directly. The Rx paths build an Observable that checks connectivity on each subscription
 * and forwards the wrapped call's signals. Codes are tested against ServerResponseCodes ranges in
 * order: success, redirection, client error, server error, then anything else.
 */
package com.teltatia.ridemecustomer.internal.networkutils

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import com.teltatia.ridemecustomer.R
import com.teltatia.ridemecustomer.util.AppUtils
import io.reactivex.Observable
import io.reactivex.rxkotlin.subscribeBy
import java.io.IOException
import java.net.SocketTimeoutException
import retrofit2.Response

class NetworkUtilsImpl(context: Context) : NetworkUtils {

    private val TAG by lazy { NetworkUtilsImpl::class.java.simpleName }

    /**
     * The application context is held rather than the given one, and the four messages are read
     * once here and reused by every later call.
     */
    private val appContext = context.applicationContext
    private val errorServer = appContext.getString(R.string.error_server)
    private val errorInvalidCredentials = appContext.getString(R.string.error_invalid_credentials)
    private val errorWrong = appContext.getString(R.string.error_went_wrong)
    private val errorNoInternet = appContext.getString(R.string.error_no_internet)

    /**
     * Returns false when there is no active network, otherwise whether that network reports being
     * connected; actual server reachability is not tested.
     */
    override fun isNetworkConnected(): Boolean {
        val cm = appContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetwork: NetworkInfo? = cm.activeNetworkInfo
        return activeNetwork != null && activeNetwork.isConnected
    }


    /**
     * With no connection the call is never invoked and a no-internet error is returned; only a
     * socket timeout is caught, so any other exception from the call reaches the caller.
     */
    override suspend fun <T> safeApiCall(call: suspend () -> Response<T>): Result<T> {
        if (isNetworkConnected()) {
            val response = try {
                call()
            } catch (e: SocketTimeoutException) {
                return Result.Error(ServerException(errorWrong))
            }

            // The first range containing the code decides the result; a success code with a null
            // body throws NullPointerException from the !! instead of giving a Result.
            when (response.code()) {
                in ServerResponseCodes.SUCCESS.serverCodeRange()
                -> return Result.Success(response.body()!!)

                in ServerResponseCodes.REDIRECTION.serverCodeRange()
                -> return Result.Error(ServerException(errorWrong))

                in ServerResponseCodes.CLIENT_ERROR.serverCodeRange()
                -> return Result.Error(ServerException(errorInvalidCredentials))

                in ServerResponseCodes.SERVER_ERROR.serverCodeRange()
                -> return Result.Error(ServerException(errorServer))

                else
                -> return Result.Error(ServerException(errorWrong))
            }
        }
        return Result.Error(ServerException(errorNoInternet))
    }


    /**
     * Subscribes to the call and maps each response code to a [Result] or an error.
     */
    override fun <T> rxSafeApiCall(call: () -> Observable<Response<T>>): Observable<Result<T>> {
        // Connectivity is checked at subscription time, not when this method runs, and the inner
        // subscription goes to the emitter so disposing the result disposes the call. Client
        // errors and unmatched codes arrive as Result.Error items, while redirection and server
        // errors end the stream with onError.
        return Observable.create { emitter ->
            try {
                if (isNetworkConnected()) {
                    emitter.setDisposable(call().subscribeBy(
                        onError = {
                            emitter.onError(it)
                        },
                        onNext = {
                            try {
                                when (it.code()) {
                                    in ServerResponseCodes.SUCCESS.serverCodeRange()
                                    -> emitter.onNext(Result.Success(it.body()!!))

                                    in ServerResponseCodes.REDIRECTION.serverCodeRange()
                                    -> emitter.onError(Exception(ServerException(errorWrong)))

                                    in ServerResponseCodes.CLIENT_ERROR.serverCodeRange()
                                    -> emitter.onNext(
                                        Result.Error(
                                            Exception(
                                                errorInvalidCredentials
                                            )
                                        )
                                    )

                                    in ServerResponseCodes.SERVER_ERROR.serverCodeRange()
                                    -> emitter.onError(Exception(errorServer))

                                    else
                                    -> emitter.onNext(Result.Error(ServerException(errorWrong)))
                                }
                            } catch (e: Exception) {
                                // Catches failures while mapping, such as a success response with
                                // a null body, logs them and ends the stream.
                                AppUtils.showErrorLog(TAG, e.toString())
                                emitter.onError(e)
                            }
                        }))
                } else emitter.onError(Exception("Not connected to internet."))
            } catch (e: IOException) {
                // Covers an IOException thrown while creating the call's Observable, which is
                // logged and passed on as an error.
                AppUtils.showErrorLog(TAG, e.toString())
                emitter.onError(e)
            }
        }

    }

    /**
     * When connected, items, errors and completion are forwarded unchanged; otherwise the
     * subscriber gets one error and the call is never made.
     */
    override fun <T> rxNoInternetHandler(call: () -> Observable<T>): Observable<T> {
        return Observable.create {
            if (isNetworkConnected()) {
                it.setDisposable(call().subscribe(it::onNext, it::onError, it::onComplete))
            } else {
                try {
                    it.onError(Throwable("Internet is not connected."))
                } catch (e: Exception) {
                    it.onError(e)
                }
            }
        }
    }
}

/*
 * Handles customer login by calling the repository and turning every outcome into an InfoResponse
 * posted to one LiveData that the screen observes. Failed logins post an error message, with the
 * body parsed for HTTP 401 and 400. A successful login first writes profile fields to Prefs. It
 * then waits for OneSignal's ids, registers the device, and posts the registration result. The two
 * location checks keep no state and only query the LocationManager passed in.
 */
package com.teltatia.ridemecustomer.ui.login

import android.annotation.SuppressLint
import android.location.LocationManager

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.teltatia.ridemecustomer.base.ScopedViewModel
import com.teltatia.ridemecustomer.data.local.source.sharedprefrence.Prefs
import com.teltatia.ridemecustomer.data.remote.response.InfoResponse
import com.teltatia.ridemecustomer.data.remote.response.login.LoginData
import com.teltatia.ridemecustomer.data.remote.response.login.LoginResponse
import com.teltatia.ridemecustomer.internal.networkutils.Result
import com.teltatia.ridemecustomer.repository.TaxiNepalCustomerRepository
import com.teltatia.ridemecustomer.util.Constants
import com.teltatia.ridemecustomer.util.getEmptyIfNull
import com.google.gson.Gson
import com.jakewharton.retrofit2.adapter.rxjava2.HttpException
import com.onesignal.OneSignal
import io.reactivex.rxkotlin.subscribeBy
import timber.log.Timber

/**
 * Prefs holds the local session fields. The repository makes both network calls, login and device
 * registration.
 */
class LoginViewModel(private val prefs: Prefs, val repository: TaxiNepalCustomerRepository) : ScopedViewModel() {

    /**
     * Written only through postValue, which may be called off the main thread, so the Rx callbacks
     * can update it from any thread. Observers get the read-only view below.
     */
    private var _loginResponse: MutableLiveData<InfoResponse> = MutableLiveData()
    val loginResponse: LiveData<InfoResponse>
        get() = _loginResponse

    /**
     * The Disposables returned by both subscribeBy calls are not kept, so the result-check lint
     * warning is suppressed.
     */
    @SuppressLint("CheckResult")
    fun onCustomerLoginClicked(email: String, password: String) {
        // HTTP 401 posts "Sms Not Verified" and 400 "Bad Request". Other codes, non-HTTP errors and
        // a success whose error flag is set post their own message.
        repository.loginCustomer(email, password)
            .subscribeBy(
                onError = {
                    // Only HTTP 401 and 400 carry a parsable login response body
                    val error = it as? HttpException
                    if (error == null || (error.code() != 401 && error.code() != 400)) {
                        // Example: a non-HTTP failure such as a timeout has no HttpException, so
                        // statusCode is null and the message falls back to toString() when the
                        // throwable has none.
                        _loginResponse.postValue(InfoResponse(null, null, true, it.message ?: it.toString(), error?.code(), null, null))
                        return@subscribeBy
                    }
                    if (error.code() == 401) {
                        // The error body is read as a LoginResponse so the server's userId, error
                        // flag, status code and OTP message are passed on; only the message text
                        // is replaced.
                        val loginResponse = Gson().fromJson(error.response().errorBody()!!.charStream(), LoginResponse::class.java)
                        val infoResponse = InfoResponse(
                            userId = loginResponse.userId,
                            access_token = null,
                            error = loginResponse.error,
                            message = SMS_NOT_VERIFIED,
                            statusCode = loginResponse.statusCode,
                            otpmessage = loginResponse.otpMessage,
                            balance = null
                        )
                        _loginResponse.postValue(infoResponse)
                    }
                    if (error.code() == 400) {
                        // Same parsing as the 401 branch. Only the message constant differs.
                        val loginResponse = Gson().fromJson(error.response().errorBody()!!.charStream(), LoginResponse::class.java)
                        val infoResponse = InfoResponse(
                            userId = loginResponse.userId,
                            access_token = null,
                            error = loginResponse.error,
                            message = BAD_REQUEST,
                            statusCode = loginResponse.statusCode,
                            otpmessage = loginResponse.otpMessage,
                            balance = null
                        )
                        _loginResponse.postValue(infoResponse)
                    }
                },
                onNext = {
                    if (it.error) {
                        // The call succeeded but the server flagged an error. Only its message and
                        // status code are passed on.
                        _loginResponse.postValue(InfoResponse(null, null, true, it.message, it.statusCode, null, null))
                    } else {
                        // The results object is changed before saving, using the top-level balance
                        // and rating. Example: balance 150 becomes "Rs 150" and rating 4.5 becomes
                        // "4.5".
                        it.results.balance = "Rs ${it.balance}"
                        it.results.rating = "${it.rating}"
                        // Saved before device registration, so Prefs already mark the customer as
                        // logged in even if the registration below fails.
                        saveCustomerInfoLocally(it.results)
                        // A successful login posts nothing until OneSignal supplies its ids and
                        // registerCustomerDevice answers. The userId sent is OneSignal's, not the
                        // customer's.
                        OneSignal.idsAvailable { userId, registrationId ->
                            Timber.d("User Id $userId")
                            Timber.d("Registration Id $registrationId")
                            // A stream error and a Result.Error post the same shape: only a
                            // message, with error and statusCode left null.
                            repository.registerCustomerDevice(userId).subscribeBy(
                                onError = { errorReg ->
                                    _loginResponse.postValue(
                                        InfoResponse(
                                            userId = null,
                                            access_token = null,
                                            error = null,
                                            message = errorReg.message,
                                            statusCode = null,
                                            otpmessage = null,
                                            balance = null
                                        )
                                    )
                                },
                                onNext = { result ->
                                    when (result) {
                                        is Result.Success -> {
                                            // CUSTOMER_LOGIN_SUCCESS is posted only here, after
                                            // both login and device registration succeed.
                                            _loginResponse.postValue(
                                                InfoResponse(
                                                    userId = null,
                                                    access_token = null,
                                                    error = null,
                                                    message = CUSTOMER_LOGIN_SUCCESS,
                                                    statusCode = null,
                                                    otpmessage = null,
                                                    balance = null
                                                )
                                            )
                                            Timber.d("Success")
                                        }
                                        is Result.Error -> {
                                            _loginResponse.postValue(
                                                InfoResponse(
                                                    userId = null,
                                                    access_token = null,
                                                    error = null,
                                                    message = result.exception.message,
                                                    statusCode = null,
                                                    otpmessage = null,
                                                    balance = null
                                                )
                                            )
                                        }
                                    }
                                }
                            )
                        }
                    }
                }
            )
    }

    /**
     * Stores the display form of the profile: balance and rating are the strings set just before
     * this call.
     */
    private fun saveCustomerInfoLocally(loginData: LoginData) {
        prefs.isCustomerLoggedIn = true
        // The two separating spaces are added whatever the middle-name part turns into.
        prefs.customerName = loginData.firstName + " " + loginData.middleName.getEmptyIfNull() + " " + loginData.lastName
        prefs.balance = loginData.balance
        prefs.rating = loginData.rating
        // The image URL is built from the base URL, a fixed upload path and the file name from the
        // login data.
        prefs.customerImage = Constants.baseURl + "/uploads/customer/files/profile/" + loginData.profileImage
    }

    /**
     * Reports whether the network location provider is enabled on the manager passed in.
     */
    fun checkIfNetworkLocationIsEnabled(locationManager: LocationManager): Boolean = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)

    fun checkIfGpsIsEnabled(locationManager: LocationManager): Boolean = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
}

/*
 * Keeps the sign-up and verification state for the screens. Each request goes to the repository,
 * and its outcome is posted to a LiveData that the activity observes. Registration runs in a
 * coroutine, and SMS verification subscribes to an Rx stream. For both of these, failures are not
 * thrown to the UI but become an InfoResponse whose message carries the error text. Resending a
 * code hands the repository stream straight back to the caller.
 */
package com.teltatia.ridemecustomer.ui.signup

import android.annotation.SuppressLint

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.teltatia.ridemecustomer.base.ScopedViewModel
import com.teltatia.ridemecustomer.data.remote.response.InfoResponse
import com.teltatia.ridemecustomer.enitiy.UserSignUpInformation
import com.teltatia.ridemecustomer.internal.networkutils.Result
import com.teltatia.ridemecustomer.repository.TaxiNepalCustomerRepository

import io.reactivex.Observable
import io.reactivex.rxkotlin.subscribeBy

import kotlinx.coroutines.launch

class SignUpViewModel(
    private val repository: TaxiNepalCustomerRepository
) : ScopedViewModel() {

    private val _userData = MutableLiveData<UserSignUpInformation>()
    val userData: LiveData<UserSignUpInformation> = _userData
    /**
     * The backing values stay private so only this class posts to them, while observers get the
     * read-only LiveData views below.
     */
    private var _signUpResponse = MutableLiveData<InfoResponse>()
    private var _verificationResponse = MutableLiveData<InfoResponse>()


    val verificationResponse: LiveData<InfoResponse>
        get() = _verificationResponse


    val signUpResponse: LiveData<InfoResponse>
        get() = _signUpResponse

    /**
     * Runs in the view model's coroutine scope and reads the repository result once. Success posts
     * its data, and Error posts an InfoResponse with only the exception message set. Any other
     * value, null included, posts nothing.
     */
    fun onCustomerClickSignUpButton(userSignUpInformation: UserSignUpInformation) {
        launch {
            try {
                val result = repository.registerCustomer(userSignUpInformation).value
                if (result is Result.Success)
                    _signUpResponse.postValue(result.data)
                if (result is Result.Error)
                    _signUpResponse.postValue(
                        InfoResponse(
                            error = null,
                            message = result.exception.message,
                            access_token = null,
                            userId = null,
                            statusCode = null,
                            otpmessage = null,
                            balance = null
                        )
                    )
            } catch (e: Exception) {
                // An exception thrown while registering, such as a failed connection, is reported
                // with its own message.
                _signUpResponse.postValue(
                    InfoResponse(
                        error = null,
                        message = e.message ?: e.toString(),
                        access_token = null,
                        userId = null,
                        statusCode = null,
                        otpmessage = null,
                        balance = null
                    )
                )
            }
        }
    }

    /**
     * An error becomes an InfoResponse with error = true and statusCode 500, so the observer takes
     * its failure branch. Each emitted item is posted exactly as received.
     */
    @SuppressLint("CheckResult")
    fun verificationSms(otp: String, userId: Int) {
        repository.verification(
            otp = otp,
            userId = userId
        ).subscribeBy(
            onError = {
                _verificationResponse.postValue(
                    InfoResponse(
                        error = true, message = it.message, statusCode = 500,
                        access_token = null, userId = null, otpmessage = null, balance = null
                    )
                )
            },
            onNext = {
                _verificationResponse.postValue(it)
            }
        )
    }

    /**
     * Returns the repository stream unchanged, so the caller subscribes and handles both the
     * response and any error itself.
     */
    fun resendVerificationCode(
        userID: Int
    ): Observable<InfoResponse> {
        return repository.resendVerificationCode(userID)
    }
}

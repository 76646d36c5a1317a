/*
 * Calls the repository to reset or change a password and turns the results into two LiveData
 * streams that the activity observes. forgotPassword sends failures and flagged errors to
 * errorMessage and sends successes to forgotPasswordSuccessful. changePassword posts both the
 * invalid-OTP message and the success message to forgotPasswordSuccessful, and it toggles a
 * progress bar supplied by the caller.
 */
package com.teltatia.ridemecustomer.ui.forgotpassword

import android.annotation.SuppressLint
import android.view.View
import android.widget.ProgressBar
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.teltatia.ridemecustomer.repository.TaxiNepalCustomerRepository
import com.teltatia.ridemecustomer.util.Constants
import com.jakewharton.retrofit2.adapter.rxjava2.HttpException
import io.reactivex.rxkotlin.subscribeBy

class ForgotPasswordViewModel(val repository: TaxiNepalCustomerRepository) : ViewModel() {
    /**
     * The mutable backing fields are exposed only through the read-only getters below, so only
     * this class can post values.
     */
    private var _errorMessage = MutableLiveData<String>()
    private var _forgotPasswordSuccessful = MutableLiveData<String>()

    val errorMessage: LiveData<String>
        get() = _errorMessage

    val forgotPasswordSuccessful: LiveData<String>
        get() = _forgotPasswordSuccessful

    /**
     * The returned Disposable is not stored, which is why the CheckResult lint warning is
     * suppressed.
     */
    @SuppressLint("CheckResult")
    fun forgotPassword(email: String) {
        // postValue is used because the Rx callbacks may run off the main thread. If the
        // error flag is null, nothing is posted.
        repository.forgetPassword(email).subscribeBy(onError = {
            _errorMessage.postValue(Constants.SOMETHING_WENT_WRONG)
        }, onNext = {
            if (it.error == true) {
                _errorMessage.postValue(it.message)
            } else if (it.error == false) {
                _forgotPasswordSuccessful.postValue(it.message)
            }
        })
    }

    @SuppressLint("CheckResult")
    fun changePassword(otpCode: String, newpassword: String, progressBar: ProgressBar?) {
        // The caller must pass a non-null bar, because !! throws a NullPointerException otherwise.
        progressBar!!.visibility = View.VISIBLE
        repository.changePassword(otpCode, newpassword).subscribeBy(
            onError = {
                progressBar.visibility = View.GONE
                // Only HTTP 400 responses mean the OTP code was rejected
                if ((it as? HttpException)?.code() == 400) {
                    // Any other error only hides the bar and posts nothing, so observers get no
                    // message.
                    _forgotPasswordSuccessful.postValue(Constants.INVALID_OTP_CODE)
                }
            },
            onNext = {
                progressBar.visibility = View.GONE
                _forgotPasswordSuccessful.postValue(Constants.PASSWORD_CHANGE_SUCESSFULLY)
            }
        )
    }
}

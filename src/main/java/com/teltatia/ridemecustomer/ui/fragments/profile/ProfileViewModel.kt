/*
 * Holds the profile screen's state as LiveData. Customer details are fetched once when the view
 * model is built, notifications are fetched on request, and the result of a profile update is kept
 * as a string. Coroutine work runs through launch on ScopedViewModel, while notifications come
 * from an Rx stream. Every write uses postValue, so results may arrive from background threads and
 * observers still receive them on the main thread.
 */
package com.teltatia.ridemecustomer.ui.fragments.profile

import android.annotation.SuppressLint
import android.util.Log

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.teltatia.ridemecustomer.base.ScopedViewModel
import com.teltatia.ridemecustomer.data.local.source.sharedprefrence.Prefs
import com.teltatia.ridemecustomer.data.remote.response.CustomerData
import com.teltatia.ridemecustomer.enitiy.NotificationData
import com.teltatia.ridemecustomer.enitiy.UserUpdateInformation
import com.teltatia.ridemecustomer.internal.networkutils.Result
import com.teltatia.ridemecustomer.repository.TaxiNepalCustomerRepository
import com.teltatia.ridemecustomer.util.AppUtils
import com.jakewharton.retrofit2.adapter.rxjava2.HttpException

import io.reactivex.rxkotlin.subscribeBy

import kotlinx.coroutines.launch

class ProfileViewModel(
    private val prefs: Prefs,
    private val repository: TaxiNepalCustomerRepository
) :
    ScopedViewModel() {

    private val _customerDetails = MutableLiveData<CustomerData>()
    private val _customerNotification = MutableLiveData<NotificationData>()
    val customerDetails: LiveData<CustomerData> = _customerDetails
    val customerNotification: LiveData<NotificationData> = _customerNotification

    /**
     * Kotlin runs property initializers and init blocks in textual order, so _customerDetails is
     * already initialized here when the fetch that writes to it is started.
     */
    init {
        loadCustomerDetails()
    }

    private val _userData = MutableLiveData<UserUpdateInformation>()
    val userData: LiveData<UserUpdateInformation> = _userData

    private val _updateResponse = MutableLiveData<String>()
    val updateResponse: LiveData<String>
        get() = _updateResponse

    /**
     * Only a Result.Success read from the repository is posted; any other result, or a null value,
     * leaves customerDetails unchanged without notice.
     */
    private fun loadCustomerDetails() {
        launch(coroutineContext) {
            when (val response = repository.customerDetails().value) {
                is Result.Success -> {
                    _customerDetails.postValue(
                        response.data.data
                    )
                }
            }
        }
    }

    /**
     * The Disposable returned by subscribeBy is not kept, hence the suppression. Errors are only
     * logged, and each emitted item replaces the current notification value.
     */
    @SuppressLint("CheckResult")
    fun getNotifications() {
        repository.getNotificationCustomer().subscribeBy(
            onError = { AppUtils.showErrorLog("getNOtification error", it.toString()) },
            onNext = {
                _customerNotification.postValue(it)
            }
        )
    }

    /**
     * Success and failure both land in updateResponse as plain strings, so observers cannot tell
     * them apart by type; the Error branch posts null when the exception has no message.
     */
    fun onDoneButtonClicked(userUpdateInformation: UserUpdateInformation) {
        launch {
            when (val response = repository.updateCustomer(userUpdateInformation).value) {
                is Result.Success -> {
                    _updateResponse.postValue(
                        response.data.message
                    )
                }
                is Result.Error -> {
                    // The status code of an HttpException is logged, and the exception's message
                    // becomes the updateResponse value.
                    Log.e(
                        "code",
                        (response.exception as? HttpException)?.code().toString()
                    )
                    _updateResponse.postValue(
                        response.exception.localizedMessage
                    )
                }
            }
        }
    }


}

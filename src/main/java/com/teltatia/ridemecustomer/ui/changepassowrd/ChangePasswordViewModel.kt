/*
 * Calls the repository's password change and turns each emitted response into LiveData for the
 * screen. A response flagged as an error posts its message and then false, and one flagged as not
 * an error posts true. A stream failure posts only the throwable's message. postValue lets the
 * callbacks run on any thread, and the private mutable holders are exposed read-only.
 */
package com.teltatia.ridemecustomer.ui.changepassowrd

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.teltatia.ridemecustomer.repository.TaxiNepalCustomerRepository
import io.reactivex.rxkotlin.subscribeBy

class ChangePasswordViewModel (private val repository: TaxiNepalCustomerRepository) : ViewModel() {
    private var _errorMessage = MutableLiveData<String>()

    private var _changePasswordSuccess = MutableLiveData<Boolean>()

    val errorMessage : LiveData<String>
        get() = _errorMessage

    val changePasswordSuccess: LiveData<Boolean>
        get() = _changePasswordSuccess

    fun changePassword(currentPassword : String, newPassword : String){
        repository.changePassword(currentPassword,newPassword).subscribeBy(
            onError = { throwable -> _errorMessage.postValue(throwable.message)},
            onNext = { infoResponse ->
                when {
                    // A null error flag matches neither branch, so nothing is posted for that
                    // response.
                    infoResponse.error == true -> {
                        _errorMessage.postValue(infoResponse.message)
                        _changePasswordSuccess.postValue(false)
                    }
                    infoResponse.error == false -> {
                        _changePasswordSuccess.postValue(true)
                    }
                }
            }
        )
    }

}

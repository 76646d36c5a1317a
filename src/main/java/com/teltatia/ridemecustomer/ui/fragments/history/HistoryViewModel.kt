/*
 * Fetches the user's trip history once, when the view model is first created, and exposes the
 * result and any failure as separate LiveData streams. Because the load runs in init, an observer
 * that attaches later still gets the last posted list.
 */
package com.teltatia.ridemecustomer.ui.fragments.history

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.teltatia.ridemecustomer.base.ScopedViewModel
import com.teltatia.ridemecustomer.data.remote.response.TripHistoryData
import com.teltatia.ridemecustomer.repository.TaxiNepalCustomerRepository
import com.teltatia.ridemecustomer.util.Constants
import io.reactivex.rxkotlin.subscribeBy

class HistoryViewModel(private val repository: TaxiNepalCustomerRepository) : ScopedViewModel() {

    private var _tripHistory = MutableLiveData<ArrayList<TripHistoryData>>()
    val tripHistory: LiveData<ArrayList<TripHistoryData>> = _tripHistory

    private var _errorMessagae = MutableLiveData<String>()
    val errorMessage: LiveData<String>
        get() = _errorMessagae


    init {
        loadTripHistory()
    }


    private fun loadTripHistory() {
        // If the repository returns null, nothing is subscribed and neither LiveData ever emits.
        // postValue is used so the callbacks may run on any thread, and every error is reduced to
        // the same generic message.
        repository.tripHistory()?.subscribeBy(
            onError = { it ->

                _errorMessagae.postValue(Constants.SOMETHING_WENT_WRONG)
            },

            onNext = { response ->
                _tripHistory.postValue(response.data)
            }
        )
    }
}

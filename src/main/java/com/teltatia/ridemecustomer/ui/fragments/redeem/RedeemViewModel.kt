/*
 * Exposes redeem actions to a screen. Each submit method starts a repository request and turns its
 * outcome into LiveData that the view observes. Both methods follow the same path: they hide the
 * progress flag on any outcome and post the response or error message to apiResponse. The progress
 * flag is only set to true through showProgressBar, so callers turn it on before they start a
 * request.
 */
package com.teltatia.ridemecustomer.ui.fragments.redeem

import android.annotation.SuppressLint

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.teltatia.ridemecustomer.base.ScopedViewModel
import com.teltatia.ridemecustomer.data.local.source.sharedprefrence.Prefs
import com.teltatia.ridemecustomer.repository.TaxiNepalCustomerRepository

import io.reactivex.rxkotlin.subscribeBy

class RedeemViewModel(private val prefs: Prefs, private val repository: TaxiNepalCustomerRepository) :
    ScopedViewModel() {
    /**
     * Holds the last message to display; it carries the server message whether or not the response
     * reports an error.
     */
    private val _apiResponse = MutableLiveData<String>()
    val apiResponse: LiveData<String> = _apiResponse

    private val _showProgressBar = MutableLiveData<Boolean>()
    val showProgressBar: LiveData<Boolean>
        get() = _showProgressBar

    //show progress bar
    fun showProgressBar() {
        // postValue lets this run off the main thread, and observers get the value later on the
        // main thread; if several values are posted before delivery, only the last one arrives.
        _showProgressBar.postValue(true)
    }

    //hide progress bar
    fun hideProgressBar() {
        _showProgressBar.postValue(false)
    }

    @SuppressLint("CheckResult")
    fun onRedeemSubmitAsync(rewardPoint : Int) {
        // Each call starts a new subscription; success arrives in onNext, and a failure ends in
        // onError, which posts the throwable's message.
        repository.redeemRewards(rewardPoint)
            .subscribeBy(
                onNext = {
                    hideProgressBar()
                    when (it.error) {
                        true -> {
                            _apiResponse.postValue(it.message)
                        }
                        false -> {
                            _apiResponse.postValue(it.message)
                        }
                    }

                },
                onError = {
                    _apiResponse.postValue(it.message)
                    hideProgressBar()
                }
            )
    }

    @SuppressLint("CheckResult")
    fun onRedeemCouponCode(couponCode: String) {
        // Same flow as onRedeemSubmitAsync, with the coupon code passed to the repository instead
        // of a point count.
        repository.redeemCouponCode(couponCode)
            .subscribeBy(
                onNext = {
                    hideProgressBar()
                    when (it.error) {
                        true -> {
                            _apiResponse.postValue(it.message)
                        }
                        false -> {
                            _apiResponse.postValue(it.message)
                        }
                    }

                },
                onError = {
                    _apiResponse.postValue(it.message)
                    hideProgressBar()
                }
            )
    }
}

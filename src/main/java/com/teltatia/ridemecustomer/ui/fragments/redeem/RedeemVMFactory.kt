/*
 * Supplies ViewModelProvider with RedeemViewModel instances built from the given prefs and
 * repository.
 */
package com.teltatia.ridemecustomer.ui.fragments.redeem

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.teltatia.ridemecustomer.data.local.source.sharedprefrence.Prefs
import com.teltatia.ridemecustomer.repository.TaxiNepalCustomerRepository

@Suppress("UNCHECKED_CAST")
class RedeemVMFactory(
    private val prefs: Prefs,
    private val repository: TaxiNepalCustomerRepository
) : ViewModelProvider.Factory {

    /**
     * modelClass is ignored: every request gets a new RedeemViewModel, cast unchecked to T.
     */
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        return RedeemViewModel(prefs, repository) as T
    }
}

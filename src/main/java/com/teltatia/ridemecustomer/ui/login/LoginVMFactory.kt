/*
 * Builds a LoginViewModel from the injected Prefs and repository for ViewModelProviders. It
 * returns that type no matter which class is requested.
 */
package com.teltatia.ridemecustomer.ui.login

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.teltatia.ridemecustomer.data.local.source.sharedprefrence.Prefs
import com.teltatia.ridemecustomer.repository.TaxiNepalCustomerRepository

class LoginVMFactory(private val prefs: Prefs, private val repository: TaxiNepalCustomerRepository)
    : ViewModelProvider.Factory {

    @Suppress(names = ["UNCHECKED_CAST"])
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {

        // The unchecked cast assumes the caller asked for LoginViewModel; a different class would
        // fail with a ClassCastException at the caller.
        return LoginViewModel(prefs, repository) as T

    }
}

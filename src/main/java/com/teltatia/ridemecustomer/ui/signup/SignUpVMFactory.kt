/*
 * Factory that always returns a SignUpViewModel built on the given repository, ignoring
 * modelClass. It must be used only to request SignUpViewModel.
 */
package com.teltatia.ridemecustomer.ui.signup

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.teltatia.ridemecustomer.repository.TaxiNepalCustomerRepository

@Suppress("UNCHECKED_CAST")
class SignUpVMFactory(private val repository: TaxiNepalCustomerRepository) : ViewModelProvider.Factory {
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        return SignUpViewModel(repository) as T
    }
}

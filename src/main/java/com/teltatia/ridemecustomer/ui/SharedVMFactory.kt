/*
 * Factory that returns a SharedViewModel built on the given repository whatever modelClass asks
 * for. It must be used only to request SharedViewModel.
 */
package com.teltatia.ridemecustomer.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.teltatia.ridemecustomer.repository.TaxiNepalCustomerRepository

@Suppress("UNCHECKED_CAST")
class SharedVMFactory(private val repository: TaxiNepalCustomerRepository) : ViewModelProvider.Factory {
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        return SharedViewModel(repository) as T
    }
}

/*
 * Factory that always returns a HistoryViewModel built on the given repository, ignoring
 * modelClass. It must be used only to request HistoryViewModel.
 */
package com.teltatia.ridemecustomer.ui.fragments.history

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.teltatia.ridemecustomer.repository.TaxiNepalCustomerRepository

@Suppress("UNCHECKED_CAST")
class HistoryVMFactory(private val repository: TaxiNepalCustomerRepository) : ViewModelProvider.Factory {
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        return HistoryViewModel(repository) as T
    }
}

/*
 * Builds a ChangePasswordViewModel with the injected repository whatever class is asked for, so
 * the cast holds only when that class is requested, as the activity does.
 */
package com.teltatia.ridemecustomer.ui.changepassowrd

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.teltatia.ridemecustomer.repository.TaxiNepalCustomerRepository

class ChangePasswordVMFactory (val repository: TaxiNepalCustomerRepository) : ViewModelProvider.Factory {
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        return ChangePasswordViewModel(repository) as T
    }
}

/*
 * Builds ForgotPasswordViewModel from the injected repository, and it returns that type whatever
 * class is requested.
 */
package com.teltatia.ridemecustomer.ui.forgotpassword

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.teltatia.ridemecustomer.repository.TaxiNepalCustomerRepository

class ForgotPasswordVMFactory(val repository: TaxiNepalCustomerRepository) :
    ViewModelProvider.Factory {

    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        return ForgotPasswordViewModel(repository) as T
    }
}

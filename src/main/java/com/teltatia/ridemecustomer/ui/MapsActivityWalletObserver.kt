/*
 * Shows wallet results. On success it writes the balance, prefixed with "Rs.", into the header
 * view's balance text and saves it in prefs. On error it shows the exception message in a toast,
 * and other results do nothing.
 */
package com.teltatia.ridemecustomer.ui

import android.view.View
import android.widget.Toast

import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Observer

import com.teltatia.ridemecustomer.R
import com.teltatia.ridemecustomer.data.remote.response.walletDetailResponse.WalletDetailResponse
import com.teltatia.ridemecustomer.internal.networkutils.Result

internal class MapsActivityWalletObserver(private val owner: MapsActivityOnCreateHandler): Observer<Result<WalletDetailResponse>> {
    override fun onChanged(result: Result<WalletDetailResponse>) {
        when (result) {
            is Result.Success -> {
                owner.headerView.findViewById<AppCompatTextView>(R.id.tv_balance).text =
                    "Rs. ${result.data.results.balance}"
                // The balance is stored with toString, so prefs hold the number without the "Rs."
                // prefix.
                owner.activity.prefs.balance = result.data.results.balance.toString()
            }
            is Result.Error -> Toast.makeText(
                owner.activity.applicationContext,
                result.exception.localizedMessage,
                Toast.LENGTH_SHORT
            ).show()
            else -> {
            }
        }
    }
}

/**
 * Pairs the activity with the header view that the wallet observer writes into.
 */
internal class MapsActivityOnCreateHandler(val activity: MapsActivity, val headerView: View)

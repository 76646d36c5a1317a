/*
 * Awaits the wallet details, then observes them forever through a handler bound to headerView.
 */
package com.teltatia.ridemecustomer.ui

import android.view.View

internal suspend fun MapsActivity.observeWalletDetails(headerView: View) {
    viewModel.getWalletDetailsAsync().await()
        .observeForever(MapsActivityWalletObserver(MapsActivityOnCreateHandler(this, headerView)))
}

/*
 * Handles the Yes button of the driver-not-found dialog by dismissing it and setting the state
 * back to SearchComplete, which the observer processes again.
 */
package com.teltatia.ridemecustomer.ui

import android.content.DialogInterface

import com.teltatia.ridemecustomer.util.enums.AppStates

internal class MapsActivityDriverNotFoundClickListener(private val owner: MapsActivityAppStateObserver) :
    DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
        owner.activity.viewModel.updateAppState(AppStates.SearchComplete)
    }
}

/*
 * Reacts to each emitted app state by storing it on the activity, refreshing the driver-profile
 * and balance observers, and then acting on that state. Depending on the state, it navigates to a
 * fragment, runs search-complete or on-trip handling through runFunctionWithExceptionHandle, ends
 * tracking and opens the review screen, or offers a retry dialog. The helper classes it passes
 * itself to reach the activity through its activity property.
 */
package com.teltatia.ridemecustomer.ui

import android.app.AlertDialog
import android.content.Intent
import android.util.Log

import androidx.lifecycle.Observer

import com.teltatia.ridemecustomer.R
import com.teltatia.ridemecustomer.ui.review.ReviewActivity
import com.teltatia.ridemecustomer.util.enums.AppStates
import com.teltatia.ridemecustomer.util.enums.ResponseIntents

import timber.log.Timber

internal class MapsActivityAppStateObserver(val activity: MapsActivity) : Observer<AppStates> {
    override fun onChanged(appState: AppStates) {
        // These four steps run for every state, including the states the when below ignores.
        activity.currentAppState = appState
        activity.viewModel.makeLocalDriverInfoObservable()
        activity.observeLocalDriverProfile()
        activity.observeBalnace()
        when (appState) {
            AppStates.Idle -> {
                activity.navController.navigate(R.id.emptyFragment)
            }
            AppStates.SearchComplete -> {
                activity.runFunctionWithExceptionHandle(
                    MapsActivitySearchCompleteLambda(this)
                )
            }
            AppStates.TripRequest ->
                Timber.d("Called when ridemecustomer requests the trips")
            AppStates.TripResponse -> {
                activity.onTripResponse()
            }
            AppStates.OnTrip -> {
                activity.runFunctionWithExceptionHandle(MapsActivityOnTripLambda(this))
            }
            AppStates.onPayment -> {
                activity.navController.navigate(R.id.paymentFragment)
            }
            AppStates.OnTripComplete -> {
                // Tracking and driver-location polling stop before finish is requested and the
                // review screen is started.
                activity.startOrStopTracking(ResponseIntents.StopTracking.name)
                activity.viewModel.stopFetchingDriverLocation()
                activity.finish()
                val intent = Intent(activity, ReviewActivity::class.java)
                // Besides copying the driver and trip extras, this also resets the app state to
                // Idle.
                MapsActivityIntentExtrasLambda(this).invoke(intent)
                // A negative request code means no result is delivered back to this activity.
                activity.startActivityForResult(intent, -1, null)
            }
            AppStates.DriverArrived -> {
                Log.e("driver", "Driver Arrived")
                activity.viewModel.updateDriverResponse(true)
                activity.navController.navigate(R.id.acceptDriverFragment)
            }
            AppStates.DriverNotFound -> {
                // The dialog has only a Yes button, and choosing it moves the state back to
                // SearchComplete.
                AlertDialog.Builder(activity)
                    .setMessage(activity.getString(R.string.driver_not_found_book_another))
                    .setPositiveButton(
                        "Yes",
                        MapsActivityDriverNotFoundClickListener(
                            this
                        )
                    )
                    .create()
                    .show()
            }
            else -> {
            }
        }

    }
}

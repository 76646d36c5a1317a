/*
 * Fills an intent with the activity's driver name, driver id, trip request id and driver image,
 * then resets the shared app state to Idle.
 */
package com.teltatia.ridemecustomer.ui

import android.content.Intent

import com.teltatia.ridemecustomer.util.enums.AppStates
import com.teltatia.ridemecustomer.notification.DRIVER_ID
import com.teltatia.ridemecustomer.notification.DRIVER_NAME
import com.teltatia.ridemecustomer.notification.TRIP_REQUEST_ID

internal class MapsActivityIntentExtrasLambda(private val owner: MapsActivityAppStateObserver): (Intent) -> Unit {
    override fun invoke(intent: Intent) {
        intent.putExtra(DRIVER_NAME,owner.activity.driverName)
        intent.putExtra(DRIVER_ID,owner.activity.driverId)
        intent.putExtra(TRIP_REQUEST_ID,owner.activity.tripRequestID)
        // Unlike the other three extras, this key is a literal string rather than a shared
        // constant.
        intent.putExtra("DRIVER_IMAGE",owner.activity.driverImage)
        owner.activity.viewModel.updateAppState(AppStates.Idle)
    }
}

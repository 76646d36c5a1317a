/*
 * Wraps the activity's onTrip call as a no-argument function.
 */
package com.teltatia.ridemecustomer.ui

internal class MapsActivityOnTripLambda(private val owner: MapsActivityAppStateObserver): () -> Unit {
    override fun invoke() {
        owner.activity.onTrip()
    }
}

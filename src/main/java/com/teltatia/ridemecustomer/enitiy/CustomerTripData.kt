/*
 * Carries the pickup, destination and current positions, each as a name plus coordinates, along
 * with pickup timing; requestTrip sends each field separately.
 */
package com.teltatia.ridemecustomer.enitiy

data class CustomerTripData(
    var pickUpLocation: String,
    var pickUpLatitude: Double,
    var pickLongitude: Double,
    var destinationLocation: String,
    var destinationLatitude: Double,
    var destinationLongitude: Double,
    var currentLocation: String,
    var currentLocationLatitude: Double,
    var currentLocationLongitude: Double,
    var pickUptime: String,
    var pickupAfter: String
)

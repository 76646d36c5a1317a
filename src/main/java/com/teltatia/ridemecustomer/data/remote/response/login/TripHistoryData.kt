/*
 * Carries one past trip: driver and customer ids and names, pickup and destination coordinates and
 * place names, and time stamps kept as plain strings.
 */
package com.teltatia.ridemecustomer.data.remote.response.login

data class TripHistoryData(
    val driverId: Int,
    val pickupLongitude: Double,
    val pickupLocation: String,
    val estPrice: Int,
    val destinationLatitude: Double,
    val tripStartedAt: String,
    val tripEndedAt: String,
    val createdAt: String,
    val vehicleType: String,
    val destinationLongitude: Double,
    val driverName: String,
    val ratingForCustomer: Int,
    val pickupLatitude: Double,
    val reviewForCustomer: String,
    val destinationLocation: String,
    val id: Int,
    val customerName: String,
    val customerId: Int,
    val estDistance: Double
)

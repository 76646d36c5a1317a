/*
 * Carries one trip's pickup, destination and current-location details plus the customer record, as
 * Gson maps them from JSON keys.
 */
package com.teltatia.ridemecustomer.data.remote.response.driver

import com.google.gson.annotations.SerializedName

/**
 * Any fields get whatever Gson builds: a String, a Double for numbers, a map for objects, or null
 * despite the non-null type. Unannotated fields match JSON keys by property name.
 */
data class CustomerTripInfo(
    @SerializedName("current_location")
    val currentLocation: Any,
    @SerializedName("current_location_latitude")
    val currentLocationLatitude: Any,
    @SerializedName("current_location_longitude")
    val currentLocationLongitude: Any,
    val customer: DriverInfo,
    @SerializedName("customer_id")
    val customerId: Int,
    @SerializedName("destination_latitude")
    val destinationLatitude: String,
    @SerializedName("destination_location")
    val destinationLocation: String,
    @SerializedName("destination_longitude")
    val destinationLongitude: String,
    val id: Int,
    @SerializedName("pickup_after")
    val pickupAfter: Any,
    @SerializedName("pickup_latitude")
    val pickupLatitude: String,
    @SerializedName("pickup_location")
    val pickupLocation: String,
    @SerializedName("pickup_longitude")
    val pickupLongitude: String,
    @SerializedName("pickup_time")
    val pickupTime: Any
)

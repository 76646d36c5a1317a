/*
 * Holds one past trip as Gson parses it from JSON, mapping each snake_case key to a camelCase
 * property. Every property is nullable, so a key that is absent from the response leaves null
 * rather than failing the parse. Timestamps stay as raw strings. @Parcelize makes it Parcelable,
 * so a trip can be passed between Android components.
 */
package com.teltatia.ridemecustomer.data.remote.response

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

@Parcelize
data class TripHistoryData(
    @SerializedName("driver_id")
    val driverId: Int?,
    @SerializedName("pickup_longitude")
    val pickupLongitude: Double?,
    @SerializedName("pickup_location")
    val pickupLocation: String?,
    @SerializedName("est_price")
    val estPrice: Double?,
    @SerializedName("destination_latitude")
    val destinationLatitude: Double?,
    @SerializedName("trip_started_at")
    val tripStartedAt: String?,
    @SerializedName("trip_ended_at")
    val tripEndedAt: String?,
    @SerializedName("created_at")
    val createdAt: String?,
    @SerializedName("vehicle_type")
    val vehicleType: String?,
    @SerializedName("destination_longitude")
    val destinationLongitude: Double?,
    @SerializedName("driver_name")
    val driverName: String?,
    @SerializedName("rating_for_customer")
    val ratingForCustomer: Float?,
    @SerializedName("pickup_latitude")
    val pickupLatitude: Double?,
    @SerializedName("review_for_customer")
    val reviewForCustomer: String?,
    @SerializedName("destination_location")
    val destinationLocation: String?,
    @SerializedName("id")
    val id: Int?,
    @SerializedName("customer_name")
    val customerName: String?,
    @SerializedName("customer_id")
    val customerId: Int?,
    @SerializedName("est_distance")
    val estDistance: Double?
) : Parcelable

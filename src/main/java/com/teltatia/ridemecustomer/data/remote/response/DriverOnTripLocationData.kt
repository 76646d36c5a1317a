package com.teltatia.ridemecustomer.data.remote.response

import com.google.gson.annotations.SerializedName

/**
 * Any field absent from the JSON stays null, and a fractional bearing fails to parse as Int.
 */
data class  DriverOnTripLocationData (
    @SerializedName("driver_id") val driverId: String?,
    @SerializedName("updated_at") val updatedAt: String?,
    @SerializedName("bearing") val bearing: Int?,
    @SerializedName("latitude") val latitude: Double?,
    @SerializedName("longitude") val longitude: Double?
)

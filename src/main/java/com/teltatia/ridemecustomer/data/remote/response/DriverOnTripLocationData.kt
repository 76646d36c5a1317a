package com.teltatia.ridemecustomer.data.remote.response

import com.google.gson.annotations.SerializedName

/**
 * Any field absent from the JSON stays null.
 */
data class  DriverOnTripLocationData (
    @SerializedName("driver_id") val driverId: String?,
    @SerializedName("updated_at") val updatedAt: String?,
    @SerializedName("bearing") val bearing: Double?,
    @SerializedName("latitude") val latitude: Double?,
    @SerializedName("longitude") val longitude: Double?
)

/*
 * Driver position parsed by Gson: coordinates, bearing and an updated_at timestamp kept as raw
 * text.
 */
package com.teltatia.ridemecustomer.data.remote.response.driver

import com.google.gson.annotations.SerializedName

data class DriverLocationData(
    val bearing: Double,
    val latitude: Double,
    val longitude: Double,
    @SerializedName("updated_at") val updatedAt: String
)

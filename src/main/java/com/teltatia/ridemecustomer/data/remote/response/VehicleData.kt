/*
 * Describes one vehicle type record as Gson parses it from JSON, with each property bound to a
 * snake_case key.
 */
package com.teltatia.ridemecustomer.data.remote.response

import com.google.gson.annotations.SerializedName

/**
 * Timestamps stay raw strings; nothing here parses them.
 */
data class VehicleData(
    @SerializedName("created_at")
    val createdAt: String,
    @SerializedName("id")
    val id: Int,
    @SerializedName("status")
    val status: Int,
    @SerializedName("updated_at")
    val updatedAt: String,
    @SerializedName("vehicle_type")
    val vehicleType: String,
    @SerializedName("vehicle_img")
    val vehicleImg: String
)

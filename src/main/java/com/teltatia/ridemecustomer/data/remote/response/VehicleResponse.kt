/*
 * Wraps a list of VehicleData entries with the server's error flag, message and status code, all
 * parsed by Gson from one JSON reply.
 */
package com.teltatia.ridemecustomer.data.remote.response

import com.google.gson.annotations.SerializedName

data class VehicleResponse(
    @SerializedName("data")
    val `data`: List<VehicleData>,
    @SerializedName("error")
    val error: Boolean,
    @SerializedName("is_saved")
    val isSaved: Boolean,
    @SerializedName("message")
    val message: String,
    @SerializedName("status_code")
    val statusCode: Int
)

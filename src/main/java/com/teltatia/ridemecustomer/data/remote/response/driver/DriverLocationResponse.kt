/*
 * Gson envelope carrying one DriverLocationData under data, plus error flag, save flag and
 * message.
 */
package com.teltatia.ridemecustomer.data.remote.response.driver

import com.google.gson.annotations.SerializedName

data class DriverLocationResponse(
    @SerializedName("data") val data: DriverLocationData,
    val error: Boolean,
    @SerializedName("is_saved") val isSaved: Boolean,
    val message: String
)

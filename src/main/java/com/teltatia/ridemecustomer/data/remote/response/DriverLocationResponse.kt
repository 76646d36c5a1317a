/*
 * Gson fills this from a driver-location reply: status code, the nested driver position, save and
 * error flags, and a message.
 */
package com.teltatia.ridemecustomer.data.remote.response

import com.google.gson.annotations.SerializedName

data class DriverLocationResponse(
    @SerializedName("status_code") val statusCode: Int?,
    @SerializedName("data") val data: DriverOnTripLocationData?,
    @SerializedName("is_saved") val isSaved: Boolean?,
    @SerializedName("error") val error: Boolean?,
    @SerializedName("message") val message: String? = ""
)

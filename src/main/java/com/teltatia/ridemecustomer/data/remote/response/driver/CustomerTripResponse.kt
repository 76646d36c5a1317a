/*
 * Gson-parsed envelope for a trip reply, wrapping CustomerTripInfo with error, save, message and
 * status fields.
 */
package com.teltatia.ridemecustomer.data.remote.response.driver

import com.google.gson.annotations.SerializedName

data class CustomerTripResponse(
    val data: CustomerTripInfo?,
    val error: Boolean,
    @SerializedName("is_saved") val isSaved: Boolean?,
    val message: String?,
    @SerializedName("status_code") val statusCode: Int?
)

/*
 * Wraps the fare data from key data, plus a message read by field name.
 */
package com.teltatia.ridemecustomer.data.remote.response

import com.google.gson.annotations.SerializedName

data class FareResponse(
    @SerializedName("data") val data: FareData,
    val message: String
)

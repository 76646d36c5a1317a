/*
 * Wraps the list of trip history entries found under the JSON key data.
 */
package com.teltatia.ridemecustomer.data.remote.response

import com.google.gson.annotations.SerializedName

data class TripHistoryResponse(
    @SerializedName("data")
    val `data`: ArrayList<TripHistoryData>
)

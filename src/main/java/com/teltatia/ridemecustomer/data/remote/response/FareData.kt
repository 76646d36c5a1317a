/*
 * Holds the estimated fare that Gson reads from the est_fare key.
 */
package com.teltatia.ridemecustomer.data.remote.response

import com.google.gson.annotations.SerializedName

data class FareData(
    @SerializedName("est_fare") val estFare: Double
)

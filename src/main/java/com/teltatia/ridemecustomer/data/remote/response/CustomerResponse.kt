/*
 * Envelope whose results key holds one CustomerData, beside the error flag, message and
 * status_code.
 */
package com.teltatia.ridemecustomer.data.remote.response

import com.google.gson.annotations.SerializedName

data class CustomerResponse(
    val error: Boolean,
    val message: String,
    @SerializedName("results")
    val data : CustomerData,
    @SerializedName("status_code")
    val statusCode: Int,
)

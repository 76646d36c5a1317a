/*
 * Gson maps a reply's error flag, message and status_code here; absent keys leave nulls.
 */
package com.teltatia.ridemecustomer.data.remote.response

import com.google.gson.annotations.SerializedName

data class ApiResponse(
    val error : Boolean?,
    @SerializedName("message")
    val message : String?,
    @SerializedName("status_code")
    val statusCode : Int?
)

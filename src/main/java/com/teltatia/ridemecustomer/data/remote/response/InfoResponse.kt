/*
 * Gson fills these nullable fields from a user reply: id, access token, error flag, messages,
 * status code and balance, with otp_msg landing in otpmessage.
 */
package com.teltatia.ridemecustomer.data.remote.response

import com.google.gson.annotations.SerializedName

data class InfoResponse(
    @SerializedName("user_id") val userId: Int?,
    @SerializedName("access_token")
    val access_token: String?,
    val error: Boolean?,
    @SerializedName("message")
    val message: String?,
    @SerializedName("status_code")
    val statusCode: Int?,
    @SerializedName("otp_msg")
    val otpmessage: String?,
    @SerializedName("balance")
    val balance: Double?
)

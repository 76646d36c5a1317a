/*
 * Holds the login reply parsed from JSON. Each property is bound by @SerializedName to its
 * snake_case key, so a Kotlin property can be renamed without changing which key it reads.
 */
package com.teltatia.ridemecustomer.data.remote.response.login

import com.google.gson.annotations.SerializedName

/**
 * The results field nests a LoginData object, while error, message and status_code describe the
 * outcome of the login.
 */
data class LoginResponse(

    @SerializedName("rating")
    val rating: Double,

    @SerializedName("balance")
    val balance: Double,

    @SerializedName("reward_point")
    val rewardPoint: Double,

    @SerializedName("access_token")
    val customerAccessToken: String,

    @SerializedName("error")
    val error: Boolean,

    @SerializedName("message")
    val message: String,

    @SerializedName("results")
    val results: LoginData,

    @SerializedName("status_code")
    val statusCode: Int,

    @SerializedName("otp_msg")
    val otpMessage : String,

    @SerializedName("user_id")
    val userId: Int,
)

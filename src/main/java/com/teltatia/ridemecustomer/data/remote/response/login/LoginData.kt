/*
 * Holds a user's account record from a login response, filled in by Gson, which maps each JSON key
 * named in @SerializedName to its property and matches the unannotated id, phone, status and
 * username by their own names.
 */
package com.teltatia.ridemecustomer.data.remote.response.login

import com.google.gson.annotations.SerializedName

/**
 * Only rating and balance are var, so they can be updated after parsing; each Any-typed field
 * takes whatever Gson builds for that JSON value, such as a string, number, map or null.
 */
data class LoginData(
    @SerializedName("rating")
    var rating: String,
    @SerializedName("balance")
    var balance: String,
    @SerializedName("email")
    val email: String,
    @SerializedName("email_verified")
    val emailVerified: Int,
    @SerializedName("email_verified_at")
    val emailVerifiedAt: Any,
    @SerializedName("first_name")
    val firstName: String,
    @SerializedName("google_address")
    val googleAddress: Any,
    val id: Int,
    @SerializedName("is_approved")
    val isApproved: Int,
    @SerializedName("is_rejected")
    val isRejected: Int,
    @SerializedName("last_name")
    val lastName: String,
    @SerializedName("middle_name")
    val middleName: String?,
    @SerializedName("mobile_primary")
    val mobilePrimary: String,
    @SerializedName("mobile_secondary")
    val mobileSecondary: Any,
    @SerializedName("mobile_verification_code")
    val mobileVerificationCode: String,
    @SerializedName("mobile_verified")
    val mobileVerified: Int,
    @SerializedName("permanent_address")
    val permanentAddress: String,
    val phone: String,
    @SerializedName("profile_image")
    val profileImage: Any,
    @SerializedName("remember_token")
    val rememberToken: Any,
    val status: Int,
    @SerializedName("temporary_address")
    val temporaryAddress: String,
    val username: String
)

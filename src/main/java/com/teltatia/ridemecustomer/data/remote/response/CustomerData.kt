/*
 * Holds one customer's profile as Gson decodes it from JSON; snake_case keys map through
 * SerializedName, and the rest match by property name.
 */
package com.teltatia.ridemecustomer.data.remote.response

import com.google.gson.annotations.SerializedName

/**
 * Fields typed Any take whatever Gson builds for that JSON value, such as a Double for a number or
 * a map for an object, so callers must check the type before use. Verification and approval flags
 * arrive as Int, not Boolean.
 */
data class CustomerData(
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
    val latitude: Any,
    val longitude: Any,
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
    val profileImage: String,
    @SerializedName("remember_token")
    val rememberToken: Any,
    val status: Int,
    @SerializedName("temporary_address")
    val temporaryAddress: String,
    val username: String
)

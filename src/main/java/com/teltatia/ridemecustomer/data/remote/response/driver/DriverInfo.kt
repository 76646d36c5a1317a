/*
 * Driver profile filled by Gson, with SerializedName mapping underscored JSON keys onto camelCase
 * properties.
 */
package com.teltatia.ridemecustomer.data.remote.response.driver

import com.google.gson.annotations.SerializedName

/**
 * Any-typed fields hold whatever Gson builds for the JSON value, such as a String, Double, map or
 * null, so readers must check the type before use.
 */
data class DriverInfo(
    val email: String,
    @SerializedName("first_name") val firstName: String,
    @SerializedName("google_address") val googleAddress: Any,
    val id: Int,
    @SerializedName("last_name") val lastName: String,
    val latitude: Any,
    val longitude: Any,
    @SerializedName("middle_name") val middleName: Any,
    @SerializedName("mobile_primary") val mobilePrimary: String,
    @SerializedName("mobile_secondary") val mobileSecondary: Any,
    @SerializedName("permanent_address") val permanentAddress: Any,
    val phone: Any,
    @SerializedName("profile_image") val profileImage: Any,
    val status: Int,
    @SerializedName("temporary_address") val temporaryAddress: Any,
    val username: String
)

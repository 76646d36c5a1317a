/*
 * One notification as Gson parses it. updatedAt keeps the server's raw string and is not parsed
 * into a date.
 */
package com.teltatia.ridemecustomer.enitiy

import com.google.gson.annotations.SerializedName

data class NotificationDataType(
    @SerializedName("title")
    val title: String,
    @SerializedName("description")
    val description: String,
    @SerializedName("updated_at")
    val updatedAt: String
)

/*
 * Gson wrapper whose data field holds the list of notifications.
 */
package com.teltatia.ridemecustomer.enitiy

import com.google.gson.annotations.SerializedName

data class NotificationData(
    @SerializedName("data")
    val `data`: List<NotificationDataType>
)

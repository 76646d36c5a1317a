@file:JvmName("BikeTaxiAppCustomerOpenedHandlerKt")

package com.teltatia.ridemecustomer.notification

/**
 * This string is the channel identifier, so changing it creates a separate channel on Android 8
 * and later.
 */
const val CHANNEL_ID = "Bookings Notification"
/**
 * Any notification posted with this fixed id replaces the one already shown with the same id.
 */
const val NOTIFICATION_ID = 0

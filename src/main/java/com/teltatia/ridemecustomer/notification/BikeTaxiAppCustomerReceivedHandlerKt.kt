@file:JvmName("BikeTaxiAppCustomerReceivedHandlerKt")

package com.teltatia.ridemecustomer.notification

/**
 * The handlers replace this action with a ResponseIntents name before sending, so listeners never
 * see it as the final action.
 */
const val NOTIFICATION_INTENT = "NOTIFICATION_INTENT"
/**
 * These keys differ from the payload keys the handlers read, for example "driver_name".
 */
const val DRIVER_NAME = "DRIVER_NAME"
const val DRIVER_CONTACT = "DRIVER_CONTACT"
const val DRIVER_PROFILE_IMAGE = "DRIVER_PROFILE_IMAGE"
const val DRIVER_ID = "DRIVER_ID"
const val TRIP_REQUEST_ID = "TRIP_REQUEST_ID"
const val VEHICLE_NUMBER = "VEHICLE_NUMBER"
const val VEHICLE_COLOR = "VEHICLE_COLOR"
const val VEHICLE_TYPE = "VEHICLE_TYPE"

/*
 * Enumerates named intents for driver trip events, login, live tracking and notification count.
 */
package com.teltatia.ridemecustomer.util.enums

enum class ResponseIntents {
    DriverFoundIntent,
    DriverNotFoundIntent,
    DriverArrivedIntent,
    DriverTripStartIntent,
    DriverTripEndIntent,
    DriverCancelledTrip,
    NewLogin,
    LiveTracking,
    StopTracking,
    notificationCount
}

/*
 * Enumerates ride stages, from idle and search through trip, payment and completion.
 */
package com.teltatia.ridemecustomer.util.enums

enum class AppStates {
    Idle,
    SearchComplete,
    TripRequest,
    TripResponse,
    DriverNotFound,
    DriverArrived,
    OnTrip,
    onPayment,
    OnTripComplete
}

/*
 * Holds only a latitude and longitude pair for a driver position.
 */
package com.teltatia.ridemecustomer.enitiy

data class DummyDriver(
    val driverLat: Double,
    val driverLng: Double
)

/*
 * Pairs each vehicle type with its lowercase string form, held in type.
 */
package com.teltatia.ridemecustomer.util.enums

enum class VehicleType(val type: String) {
    TAXI("taxi"), Bike("bike")
}

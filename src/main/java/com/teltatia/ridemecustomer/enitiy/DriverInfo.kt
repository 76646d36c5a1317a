/*
 * Holds a driver's identity, contact and vehicle details together with a trip request id.
 */
package com.teltatia.ridemecustomer.enitiy

data class DriverInfo(
    val name: String,
    val contact: String,
    val id: Int,
    val tripRequestID: Int,
    val driverProfileImage : String,
    val vehicleType : String,
    val vehicleNumber : String
)

/*
 * Holds the server URLs and the string keys and values the app shares. The base URL comes from the
 * "ridemecustomer.baseUrl" system property, with a fixed fallback.
 */
package com.teltatia.ridemecustomer.util

object Constants {
    val baseURl = System.getProperty("ridemecustomer.baseUrl") ?: "https://www.backend.example/"
    val IMAGE_BASE_URL = baseURl
    val DRIVER_PROFILE_URL = baseURl + "uploads/driver/files/profile/"

    val WALLET = "Wallet"
    val CASH = "Cash"
    val SUCCESS = "success"
    val SOMETHING_WENT_WRONG = "Something went wrong"
    val USER_ID = "USER_ID"
    val OTP_CODE = "OTP_CODE"
    val INVALID_OTP_CODE = "INVALID_OTP_CODE"
    val PASSWORD_CHANGE_SUCESSFULLY="PASSWORD_CHANGE_SUCESSFULLY"
    val NO_SUFFICENT_BALANCE = "NO_SUFFICENT_BALANCE"
    val VEHICLE_NUMBER = "VEHICLE_NUMBER"
    val OPEN_NOTIFICATION_UI = "OPEN_NOTIFICATION_UI"
    val InitilChanagableCurrentLocation = "InitilChanagableCurrentLocation"
    val InitialLocationPin = "InitialLocationPin"
    val DestinationLocationPin = "DestinationLocationPin"
    val HomeLocationPin = "HomeLocationPin"
    val WorkLocationPin = "WorkLocationPin"
    val CURRENT_LAT = "CURRENT_LAT"
    val CURRENT_LONG = "CURRENT_LONG"
    val PlaceNameForInitialPoint = "PlaceNameForInitialPoint"
    val PlaceIdForInitialPoint = "PlaceIdForInitialPoint"
}

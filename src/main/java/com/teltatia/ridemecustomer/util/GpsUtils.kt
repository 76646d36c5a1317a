/*
 * Reports through the listener whether the GPS provider is enabled right now; each call reads the
 * state once and answers at once, without changing any setting.
 */
package com.teltatia.ridemecustomer.util

import android.content.Context
import android.location.LocationManager

class GpsUtils(private val context: Context) {

    interface OnGpsListener {
        fun gpsStatus(isGPSEnable: Boolean)
    }

    fun turnGPSOn(onGpsListener: OnGpsListener) {
        val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        onGpsListener.gpsStatus(locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER))
    }
}

package com.teltatia.ridemecustomer.util

import com.google.android.gms.maps.model.LatLng
import kotlin.math.abs
import kotlin.math.sign

interface LatLngInterpolator {
    fun interpolate(fraction: Float, a: LatLng, b: LatLng): LatLng

    class LinearFixed : LatLngInterpolator {
        override fun interpolate(fraction: Float, a: LatLng, b: LatLng): LatLng {
            val lat = (b.latitude - a.latitude) * fraction + a.latitude
            var lngDelta = b.longitude - a.longitude
            // Take the shorter way across the 180th meridian.
            if (abs(lngDelta) > 180) lngDelta -= sign(lngDelta) * 360
            return LatLng(lat, lngDelta * fraction + a.longitude)
        }
    }
}

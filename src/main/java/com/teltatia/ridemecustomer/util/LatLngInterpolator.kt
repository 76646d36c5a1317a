/*
 * Moves linearly between two map points by a fraction, applying latitude directly and longitude
 * along the shorter way round the globe.
 */
package com.teltatia.ridemecustomer.util

import com.google.android.gms.maps.model.LatLng
import kotlin.math.abs
import kotlin.math.sign

interface LatLngInterpolator {
    fun interpolate(fraction: Float, from: LatLng, to: LatLng): LatLng

    class LinearFixed : LatLngInterpolator {
        override fun interpolate(fraction: Float, from: LatLng, to: LatLng): LatLng {
            val lat = (to.latitude - from.latitude) * fraction + from.latitude
            var lngDelta = to.longitude - from.longitude
            // Take the shorter way across the 180th meridian.
            if (abs(lngDelta) > 180) lngDelta -= sign(lngDelta) * 360
            // Example: from 170 to -170 the delta is -340, which becomes 20, so fraction 0.5 gives
            // 170 + 10 = 180.
            return LatLng(lat, lngDelta * fraction + from.longitude)
        }
    }
}

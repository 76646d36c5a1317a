/*
 * Moves a map marker one route point per run, starting at index 0, and reposts itself every 15
 * seconds through the handler until the interpolated time reaches 1. It then sets the marker's
 * visibility to the opposite of hideMarker.
 */
package com.teltatia.ridemecustomer.ui

import android.os.Handler
import android.os.SystemClock
import android.view.animation.AccelerateDecelerateInterpolator

import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker

class MapsActivityAnimateDriversRunnable internal constructor(
    private val start: Long,
    private val interpolator: AccelerateDecelerateInterpolator,
    private val duration: Long,
    private val directionPoint: ArrayList<LatLng>,
    private val driver: Marker?,
    private val handler: Handler,
    private val hideMarker: Boolean
) :
    Runnable {
    var i = 0
    override fun run() {
        val elapsed: Long = SystemClock.uptimeMillis() - start
        // This is Long division, so with duration 60000, elapsed 59999 gives 0 and 60000 gives 1.
        // A zero duration throws.
        val t = interpolator.getInterpolation((elapsed / duration).toFloat())
        if (i < directionPoint.size) {
            driver?.position = directionPoint[i]

            i++
        }
        if (t < 1.0) {
            handler.postDelayed(this, 15000)
        } else {
            driver?.isVisible = hideMarker.not()
        }
    }
}

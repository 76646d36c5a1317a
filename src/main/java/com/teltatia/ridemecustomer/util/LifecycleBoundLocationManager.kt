/*
 * Ties fused-location updates to a LifecycleOwner. Construction registers this object as an
 * observer. ON_RESUME requests high-accuracy updates every 5 seconds, delivered to the given
 * callback on the main looper, and ON_PAUSE removes them. The same callback object is passed to
 * both calls, and that is how the client knows which request to remove.
 */
package com.teltatia.ridemecustomer.util

import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest

/**
 * Requests location updates while the owner is resumed and removes them when it pauses.
 */
class LifecycleBoundLocationManager(
    lifecycleOwner: LifecycleOwner,
    private val fusedLocationProviderClient: FusedLocationProviderClient,
    private val locationCallback: LocationCallback
) : LifecycleObserver {

    // Declared before init, which may dispatch ON_RESUME at once.
    private val locationRequest = LocationRequest.create()
        .setInterval(5000)
        .setFastestInterval(5000)
        .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)

    init {
        lifecycleOwner.lifecycle.addObserver(this)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun startLocationUpdates() {
        // Each resume requests again, but the lifecycle always pauses before it resumes again, so
        // requests do not pile up across cycles.
        fusedLocationProviderClient.requestLocationUpdates(locationRequest, locationCallback, Looper.getMainLooper())
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun removeLocationUpdates() {
        // Updates stop only here; a destroyed owner has passed through pause first, so no extra
        // stop is needed on destroy.
        fusedLocationProviderClient.removeLocationUpdates(locationCallback)
    }
}

/*
 * Builds draggable marker options at the given latitude and longitude, titled with name and using
 * the drawable resource id image as the icon.
 */
package com.teltatia.ridemecustomer.ui

import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions

internal object MapsActivityMarkerOptionLambda : (Double, Double, String, Int) -> MarkerOptions {
    override fun invoke(lat: Double, lng: Double, name: String, image: Int): MarkerOptions {
        return MarkerOptions().apply {
            position(LatLng(lat, lng))
            icon(BitmapDescriptorFactory.fromResource(image))
            title(name).draggable(true)
        }
    }
}

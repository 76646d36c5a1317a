package com.teltatia.ridemecustomer.ui

import com.android.volley.Request
import com.android.volley.toolbox.Volley
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng

/**
 * Requests directions from the given url and animates a driver marker along the route on the provided map.
 */
internal class MapsActivityDirectionRequestLambda(val activity: MapsActivity) : (String,
MutableList<List<LatLng>>,
    GoogleMap,
    ArrayList<LatLng>) -> Unit {
    private val requestQueue by lazy { Volley.newRequestQueue(activity.applicationContext) }

    /**
     * The listener fills path and directionPoint and places the marker. Failures go to the error
     * listener and leave the map unchanged.
     */
    override fun invoke(
        url: String,
        path: MutableList<List<LatLng>>,
        map: GoogleMap,
        directionPoint: ArrayList<LatLng>
    ) {
        // Execute GET request.
        val request = MapsActivityDirectionsRequest(
            this,
            directionsUrl = url,
            path = path, directionPoint = directionPoint, map = map,
            Request.Method.GET, url,
            MapsActivityDirectionsListener(this,path = path,map = map,directionPoint = directionPoint),
            MapsActivityDirectionsErrorListener
        )
        // Every call shares one Volley queue, built from the application context.
        requestQueue.add(request)
    }
}

/*
 * Parses a directions JSON response and decodes the first route's overview polyline into path. It
 * then flattens path into directionPoint, places a taxi marker at the first point, and hands the
 * marker to the activity's animateDrivers.
 */
package com.teltatia.ridemecustomer.ui

import com.android.volley.Response
import com.teltatia.ridemecustomer.R
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.google.maps.android.PolyUtil

import org.json.JSONObject

internal class MapsActivityDirectionsListener(
    private val owner: MapsActivityDirectionRequestLambda,
    private val path: MutableList<List<LatLng>>,
    private val directionPoint: ArrayList<LatLng>,
    private val map: GoogleMap

    ) :
    Response.Listener<String> {
    override fun onResponse(response: String?) {
        val jsonResponse = JSONObject(response)
        // Get routes
        val routes = jsonResponse.optJSONArray("routes")
        // Only the first route's overview polyline is used. No route leaves the map unchanged.
        if (routes == null || routes.length() == 0) return
        val overviewPolyline = routes.getJSONObject(0).getJSONObject("overview_polyline")
        val points = overviewPolyline.getString("points")
        path.add(PolyUtil.decode(points))
        // Every list in path is appended, not only the new one. If path and directionPoint are
        // reused across responses, earlier routes are added again.
        for (i in 0 until path.size) {
            directionPoint.addAll(path[i])
        }
        val driver = map.addMarker(MarkerOptions().apply {
            // Throws if directionPoint is still empty after the decoded polyline is added.
            position(directionPoint[0])
            icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_taxi_white))
        })
        owner.activity.animateDrivers(map, driver, directionPoint, false)
    }
}

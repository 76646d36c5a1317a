/*
 * A Volley StringRequest that receives the method, url and listeners. It also keeps the owner, the
 * directions url, the route lists and the map as private properties.
 */
package com.teltatia.ridemecustomer.ui

import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng

class MapsActivityDirectionsRequest internal constructor(
    private val owner: MapsActivityDirectionRequestLambda,
    private val directionsUrl: String,
    private val path: MutableList<List<LatLng>>,
    private val directionPoint: ArrayList<LatLng>,
    private val map: GoogleMap,
    method: Int,
    url: String,
    listener: Response.Listener<String>,
    errorListener: Response.ErrorListener
) : StringRequest(
    method, url,
    listener, errorListener
)

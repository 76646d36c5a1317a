/*
 * Receives Volley errors for the directions request and drops them, so no marker appears.
 */
package com.teltatia.ridemecustomer.ui

import com.android.volley.Response
import com.android.volley.VolleyError

internal object MapsActivityDirectionsErrorListener : Response.ErrorListener {
    override fun onErrorResponse(error: VolleyError?) {
        // Errors are ignored.
    }
}

/*
 * Handles a successful location lookup by dropping an "Initial" marker at the device position and
 * saving those coordinates on MapsActivity. If no home location is stored and the user has not yet
 * answered the prompt, it asks whether to save the geocoded address as home. Either answer sets
 * the confirmed flag, so the prompt does not return. The marker is placed before the prompt, so an
 * exception raised while building the prompt still leaves the marker and coordinates in place.
 */
package com.teltatia.ridemecustomer.ui

import android.location.Location
import com.teltatia.ridemecustomer.R
import com.teltatia.ridemecustomer.util.Constants
import com.teltatia.ridemecustomer.util.doNothing
import com.teltatia.ridemecustomer.util.getFirstAddressLine
import com.teltatia.ridemecustomer.util.showAlertDialog
import com.teltatia.ridemecustomer.util.showToast
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.tasks.OnSuccessListener

class PinCurrentLocationListener(
    private val mapsActivity: MapsActivity
) : OnSuccessListener<Location?> {

    override fun onSuccess(location: Location?) {
        try {
            val options = MarkerOptions()

            // A missing location throws here and is swallowed by the catch below
            options.position(LatLng(location!!.latitude, location.longitude)).apply {
                options.icon(BitmapDescriptorFactory.fromResource(R.drawable.pin_inital))
                options.title("Initial")
                // The coordinates are saved even when the map is not ready and no marker gets
                // drawn.
                mapsActivity.initialLatitude = location.latitude
                mapsActivity.initialLongitude = location.longitude
                // The tag is set only when mMap exists and addMarker returns a marker.
                mapsActivity.mMap?.addMarker(options)?.tag =
                    Constants.InitilChanagableCurrentLocation
            }

            // Both conditions must hold: an empty home with the confirmed flag already set, as
            // left by "Later", shows no prompt.
            if (mapsActivity.prefs.homeLocation.isEmpty() && !mapsActivity.prefs.isHomeLocationConfirmed) {
                mapsActivity.showAlertDialog(
                    mapsActivity.getString(R.string.set_home_locatin),
                    "${mapsActivity.getString(R.string.set_home_location_message)} \n ${mapsActivity.geoCoder.getFirstAddressLine(
                        location.latitude, location.longitude
                    )}",
                    mapsActivity.getString(R.string.yes),
                    mapsActivity.getString(R.string.later),
                    {
                        // The address is geocoded again here rather than reused from the message
                        // text, and it is stored with the coordinates as strings.
                        mapsActivity.prefs.homeLocation = mapsActivity.geoCoder.getFirstAddressLine(
                            location.latitude,
                            location.longitude
                        )
                        mapsActivity.prefs.isHomeLocationConfirmed = true
                        mapsActivity.prefs.homeLocationLat = location.latitude.toString()
                        mapsActivity.prefs.homeLocationLng = location.longitude.toString()
                        mapsActivity.showToast(
                            mapsActivity.getString(R.string.change_from_settings)
                        )
                    },
                    {
                        // Choosing "Later" sets only the confirmed flag and leaves the home
                        // address empty, which still stops the prompt on later location fixes.
                        mapsActivity.prefs.isHomeLocationConfirmed = true
                        mapsActivity.showToast(
                            mapsActivity.getString(R.string.change_from_settings)
                        )
                    }
                )
            }
        } catch (e: Exception) {
            doNothing()
        }
    }
}

/*
 * Drives MapsActivity on Robolectric against the shared TestBackend and checks that choosing both
 * ends of a trip draws one two-point polyline, places the tagged pickup and destination markers,
 * fills the trip view model and navigates to chooseVehicleFragment. Each test first signs a fresh
 * customer in through SignedInMap, which also seeds the device's last GPS fix, and only then
 * launches the map, because the activity reads that state during setup. SearchActivity's result is
 * handed back to the map by hand. TestBackend.settle follows every step that waits on the server
 * or the geocoder, and NamingGeocoder names the dragged points.
 */
package com.teltatia.ridemecustomer.map

import android.view.View
import android.widget.EditText
import com.google.android.gms.maps.model.LatLng
import com.teltatia.ridemecustomer.R
import com.teltatia.ridemecustomer.TestBackend
import com.teltatia.ridemecustomer.data.local.source.sharedprefrence.Prefs
import com.teltatia.ridemecustomer.ui.SearchActivity
import com.teltatia.ridemecustomer.util.Constants
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/** Search, home/work shortcuts and dragged pins route the trip. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [NamingGeocoder::class])
class SearchRouteTest {
    companion object {
        /**
         * The backend is started once for the class, before any test registers a customer over
         * HTTP.
         */
        @JvmStatic @BeforeClass fun backend() { TestBackend.start() }
        /**
         * here equals signIn's default GPS fix, so it is the pickup whenever no search or drag has
         * moved it; patan matches the home coordinates signIn always writes to Prefs.
         */
        val here = LatLng(27.7172, 85.3240)
        val patan = LatLng(27.6727, 85.3253)
    }

    @Test
    fun searchedPickupAndDestinationAreRoutedAndVehicleChooserOpens() {
        SignedInMap.signIn()
        val maps = SignedInMap.launch().get()
        maps.findViewById<View>(R.id.txt_search_current).performClick()
        // Clicking the search bar starts SearchActivity for a result; the captured request
        // supplies the extras the search screen is built with, and later the intent its answer is
        // delivered against.
        val request = shadowOf(maps).nextStartedActivityForResult
        val search = Robolectric.buildActivity(SearchActivity::class.java, request.intent).setup().get()
        search.findViewById<EditText>(R.id.et_current_location).setText("Boudhanath")
        // settle gives the server's suggestions time to fill rv_search; clickRow would otherwise
        // find no matching row and throw.
        TestBackend.settle(300)
        search.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rv_search).clickRow("Boudhanath Stupa")
        search.findViewById<EditText>(R.id.et_destination_location).setText("thamel")
        TestBackend.settle(300)
        search.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rv_search).clickRow("Thamel,")
        // Robolectric does not pass one activity's result to another, so the search screen's
        // result code and intent are fed to the map explicitly.
        shadowOf(maps).receiveResult(request.intent, shadowOf(search).resultCode, shadowOf(search).resultIntent)
        TestBackend.settle(1000)

        val map = SignedInMap.map(maps)
        val boudha = LatLng(27.7215, 85.3620)
        val thamel = LatLng(27.7154, 85.3123)
        // single() also requires exactly one route on the map, so a polyline left over from an
        // earlier route would fail here.
        assertEquals(listOf(boudha, thamel), map.polylines.single().points)
        assertEquals(boudha, map.markers.single { it.tag == Constants.InitialLocationPin }.position)
        assertEquals(thamel, map.markers.single { it.tag == Constants.DestinationLocationPin }.position)
        val trip = maps.tripViewModel.tripInformation.value!!
        assertEquals(listOf("Boudhanath Stupa, Boudha, Kathmandu 44600, Nepal", "Thamel, Thamel, Kathmandu 44600, Nepal"),
            listOf(trip.pickUpLocation, trip.destinationLocation))
        assertEquals(listOf(boudha, thamel), listOf(LatLng(trip.pickUpLatitude, trip.pickLongitude),
            LatLng(trip.destinationLatitude, trip.destinationLongitude)))
        assertEquals(trip.destinationLocation, maps.text(R.id.txt_search_destination))
        assertEquals(R.id.chooseVehicleFragment, maps.destination)
    }

    @Test
    fun homeAndWorkShortcutsRouteToSavedPlacesOrAskForThem() {
        // An empty home name is passed; no work place is ever set, so both shortcuts are expected
        // to answer with a toast and draw nothing.
        SignedInMap.signIn(home = "")
        val maps = SignedInMap.launch().get()
        maps.click(R.id.tv_go_work)
        assertEquals(maps.getString(R.string.set_work_location_from_settings), ShadowToast.getTextOfLatestToast())
        maps.click(R.id.tv_go_home)
        assertEquals(maps.getString(R.string.set_home_locatin), ShadowToast.getTextOfLatestToast())
        assertEquals(0, SignedInMap.map(maps).polylines.size)

        // Only the name is written; the 27.6727, 85.3253 coordinates signIn stored remain in
        // Prefs, which is why the route ends at patan.
        Prefs(RuntimeEnvironment.getApplication()).homeLocation = "Patan Durbar Square"
        maps.click(R.id.tv_go_home)
        assertEquals(listOf(here, patan), SignedInMap.map(maps).polylines.single().points)
        assertEquals("Patan Durbar Square", maps.text(R.id.txt_search_destination))
        // A delta of 0.0 demands the exact stored latitude.
        assertEquals(patan.latitude, maps.tripViewModel.tripInformation.value!!.destinationLatitude, 0.0)
        assertEquals(R.id.chooseVehicleFragment, maps.destination)
    }

    @Test
    fun draggingAPinReroutes() {
        SignedInMap.signIn()
        val maps = SignedInMap.launch().get()
        // The home shortcut first builds a here-to-patan route so that both pins exist to be
        // dragged.
        maps.click(R.id.tv_go_home)
        val map = SignedInMap.map(maps)
        val durbar = LatLng(27.7044, 85.3070)
        map.markers.single { it.tag == Constants.DestinationLocationPin }.let {
            // Setting the position and calling onMarkerDragEnd by hand stands in for a drag
            // gesture.
            it.position = durbar
            map.onMarkerDragListener.onMarkerDragEnd(it)
        }
        TestBackend.settle(300)
        assertEquals(listOf(here, durbar), map.polylines.single().points)
        // The label follows NamingGeocoder's four-decimal pattern: 27.7044, 85.3070 becomes "Near
        // 27.7044, 85.3070".
        assertEquals("Near 27.7044, 85.3070", maps.text(R.id.txt_search_destination))

        val airport = LatLng(27.6966, 85.3591)
        map.markers.single { it.tag == Constants.InitialLocationPin }.let {
            it.position = airport
            map.onMarkerDragListener.onMarkerDragEnd(it)
        }
        TestBackend.settle(300)
        // Moving the pickup keeps the destination dragged earlier, so the route is now airport to
        // durbar.
        assertEquals(listOf(airport, durbar), map.polylines.single().points)
        assertEquals("Near 27.6966, 85.3591", maps.text(R.id.txt_search_current))
        val trip = maps.tripViewModel.tripInformation.value!!
        assertEquals(listOf(airport, durbar), listOf(LatLng(trip.pickUpLatitude, trip.pickLongitude),
            LatLng(trip.destinationLatitude, trip.destinationLongitude)))
    }
}

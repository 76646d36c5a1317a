/*
 * Opens MapsActivity for a signed-in customer under the NamingGeocoder shadow and checks what the
 * home map shows. This covers the current-location marker and camera and the drawer header, which
 * is filled from the server balance and the stored rating. It also covers the unread badge and a
 * no-internet banner that follows connectivity broadcasts. The my-location button is tried with
 * and without a GPS fix, and a taxi marker must reach a set end point. A second test checks that
 * the map still opens at a point where no address is expected.
 */
package com.teltatia.ridemecustomer.map

import android.content.Context
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Looper
import java.time.Duration
import android.view.View
import android.widget.TextView
import com.google.android.gms.maps.model.LatLng
import com.google.android.material.navigation.NavigationView
import com.teltatia.ridemecustomer.R
import com.teltatia.ridemecustomer.TestBackend
import com.teltatia.ridemecustomer.data.local.source.sharedprefrence.Prefs
import com.teltatia.ridemecustomer.util.Constants
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowToast

/** The map home screen of a signed-in customer. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [NamingGeocoder::class])
class MapHomeTest {
    companion object {
        @JvmStatic @BeforeClass fun backend() { TestBackend.start() }
    }

    @Test
    fun showsLocationHeaderBadgeBannerAndMyLocation() {
        val email = SignedInMap.signIn()
        TestBackend.server.customerByEmail(email).balance = 420.5
        val app = RuntimeEnvironment.getApplication()
        // Written before launch so the header and badge read these values when the screen is
        // built.
        Prefs(app).apply { rating = "4.5"; notificationCount = 3 }
        val maps = SignedInMap.launch().get()
        val map = SignedInMap.map(maps)
        // The point SignedInMap.signIn uses when no coordinates are given; both the marker and the
        // camera must be here.
        val here = LatLng(27.7172, 85.3240)
        assertTrue(map.markers.any { it.tag == Constants.InitilChanagableCurrentLocation && it.position == here })
        assertEquals(here, map.cameraPosition.target)

        val header = maps.findViewById<NavigationView>(R.id.nav_view).getHeaderView(0)
        assertEquals(listOf("Asha Rai", "4.5", "Rs. 420.5"),
            listOf(R.id.tv_nav_header_customer_name, R.id.tv_raging, R.id.tv_balance).map { header.findViewById<TextView>(it).text.toString() })
        val badge = maps.findViewById<TextView>(R.id.tv_badge_count)
        assertEquals("3" to View.VISIBLE, badge.text.toString() to badge.visibility)

        val cm = shadowOf(app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)
        val banner = maps.findViewById<View>(R.id.layout_no_internet)
        // Reports one network type as up or down and broadcasts the connectivity change, then
        // waits for the screen to react.
        fun network(type: Int, up: Boolean) {
            cm.setNetworkInfo(type, ShadowNetworkInfo.newInstance(if (up) NetworkInfo.DetailedState.CONNECTED
                else NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, up))
            maps.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
            TestBackend.settle(100)
        }
        network(ConnectivityManager.TYPE_WIFI, false)
        network(ConnectivityManager.TYPE_MOBILE, false)
        // With both Wi-Fi and mobile down the banner shows, and Wi-Fi coming back alone hides it
        // again.
        assertEquals(View.VISIBLE, banner.visibility)
        network(ConnectivityManager.TYPE_WIFI, true)
        assertEquals(View.GONE, banner.visibility)

        val lm = shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager)
        // With no last GPS fix, the button can only toast that the location is unknown.
        lm.setLastKnownLocation(LocationManager.GPS_PROVIDER, null)
        maps.findViewById<View>(R.id.fab_my_location).performClick()
        TestBackend.settle(100)
        assertEquals(maps.getString(R.string.cannot_determine_location), ShadowToast.getTextOfLatestToast())
        lm.setLastKnownLocation(LocationManager.GPS_PROVIDER, Location(LocationManager.GPS_PROVIDER).apply {
            // A fix stamped with the current time, which the button then centres on at zoom 16.
            latitude = 27.7154; longitude = 85.3123; time = System.currentTimeMillis() })
        maps.findViewById<View>(R.id.fab_my_location).performClick()
        TestBackend.settle(100)
        assertEquals(LatLng(27.7154, 85.3123), map.cameraPosition.target)
        assertEquals(16f, map.cameraPosition.zoom)

        // the taxis shown around town drive to their ends within half a minute
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31))
        // The two coordinate differences together must be under 1e-9, so a marker has to sit on
        // that end point, not merely near it.
        assertTrue(map.markers.any { Math.abs(it.position.latitude - 27.693435) + Math.abs(it.position.longitude - 85.282283) < 1e-9 })
    }

    @Test
    fun aPlaceWithNoAddressStillShowsTheMap() {
        // Coordinates where the test expects no address; the marker must still be placed and the
        // screen must stay open.
        SignedInMap.signIn(lat = 0.5, lng = 0.5)
        val maps = SignedInMap.launch().get()
        assertTrue(SignedInMap.map(maps).markers.any { it.tag == Constants.InitilChanagableCurrentLocation && it.position == LatLng(0.5, 0.5) })
        assertTrue(!maps.isFinishing)
    }
}

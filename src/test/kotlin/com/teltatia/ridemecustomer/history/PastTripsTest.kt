/*
 * Checks the past-trips screen against the server. A trip created and given a driver through the
 * backend must appear as a row, and tapping it must show its details on the same
 * NavigationActivity. Back must then return to the list without starting another activity.
 */
package com.teltatia.ridemecustomer.history

import android.content.Intent
import androidx.recyclerview.widget.RecyclerView
import com.teltatia.ridemecustomer.R
import com.teltatia.ridemecustomer.SignedIn
import com.teltatia.ridemecustomer.TestBackend
import com.teltatia.ridemecustomer.ui.NavigationActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.robolectric.Shadows.shadowOf
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PastTripsTest {
    companion object {
        @JvmStatic @BeforeClass fun backend() { TestBackend.start() }
    }

    @Test
    fun listsTheServersTripsAndATapOpensTheDetails() {
        // A 4321 m taxi ride: Rs 100 + 4.321 x 45 = Rs 294.
        val id = SignedIn().post("trip/request", "pickup_location" to "Thamel", "pickup_latitude" to 27.715,
            "pickup_longitude" to 85.312, "destination_location" to "Boudha", "destination_latitude" to 27.721,
            "destination_longitude" to 85.362, "vehicle_type_id" to 2, "est_distance" to 4321)["data"].asJsonObject["id"].asInt
        // A driver is assigned so the details have a driver name to show; the creation time is
        // read from the server so the date check doesn't depend on the clock.
        TestBackend.server.assignDriver(id, 1)
        val date = TestBackend.server.trip(id).createdAt

        val activity = Robolectric.buildActivity(NavigationActivity::class.java,
            Intent().putExtra("Title", "Past trips")).setup().get()
        TestBackend.settle(1500)
        val row = activity.findViewById<RecyclerView>(R.id.rv_trips).getChildAt(0)
        assertEquals(listOf(date, "Rs 294", "Pickup", "Thamel", "Destination", "Boudha"), TestBackend.texts(row))

        row.performClick()
        TestBackend.settle(300)
        assertEquals("Trip details", activity.supportActionBar!!.title)
        val details = TestBackend.texts(activity.findViewById<android.view.View>(R.id.nav_view_frame))
        // The 4321 m distance shows as 4.32 km; the list is also the failure message, so a
        // mismatch prints everything found.
        assertTrue(details.toString(), details.containsAll(listOf("Thamel", "Boudha", "Ramesh Shrestha", date, "Rs 294", "4.32 km")))

        // back from the details returns to the list, on the same screen
        activity.onBackPressed()
        TestBackend.settle(300)
        // No started activity means back was handled inside this screen.
        assertNull(shadowOf(activity).nextStartedActivity)
        assertTrue(activity.findViewById<RecyclerView>(R.id.rv_trips).isShown)
    }
}

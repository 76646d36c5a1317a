/*
 * Follows one trip from the rider's side, with a fresh Rider in each test. The first test drives
 * the map screen with the pushes the driver's side would send, and starts the live-tracking
 * service by hand to watch its polls move the driver marker. The other tests check the call and
 * message buttons on the accept screen, a wallet payment with its review intent, and a review
 * submitted without text from ReviewActivity. The backend starts once for the class.
 */
package com.teltatia.ridemecustomer.trip

import android.Manifest
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.RatingBar
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProviders
import com.teltatia.ridemecustomer.R
import com.teltatia.ridemecustomer.TestBackend
import com.teltatia.ridemecustomer.data.local.source.sharedprefrence.Prefs
import com.teltatia.ridemecustomer.service.LiveTrackingService
import com.teltatia.ridemecustomer.trip.Rider.Companion.map
import com.teltatia.ridemecustomer.trip.Rider.Companion.settle
import com.teltatia.ridemecustomer.trip.Rider.Companion.tap
import com.teltatia.ridemecustomer.trip.Rider.Companion.texts
import com.teltatia.ridemecustomer.ui.MapsActivity
import com.teltatia.ridemecustomer.ui.SharedViewModel
import com.teltatia.ridemecustomer.ui.review.ReviewActivity
import com.teltatia.ridemecustomer.util.enums.AppStates
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** A trip driven by the driver's pushes, calling the driver, paying, reviewing. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ThamelGeocoder::class])
class TripTest {
    companion object {
        @JvmStatic @BeforeClass fun backend() { TestBackend.start() }
    }

    @Test
    fun pushesCarryTheTripFromDriverFoundToPayment() {
        val rider = Rider()
        val maps = rider.openMap()
        rider.push("DriverFound", *rider.driverFound)
        // The name and plate are those of driver 1, whom Rider has the server assign.
        assertTrue(texts(maps).containsAll(listOf("Ramesh Shrestha", "Bike", "Ba 12 Pa 3456", "Your driver is on the way")))
        // The app starts live tracking; the service polls the server's driver location onto the map.
        val tracking = shadowOf(rider.app).nextStartedService
        assertEquals(LiveTrackingService::class.java.name, tracking.component!!.className)
        Robolectric.buildService(LiveTrackingService::class.java, tracking).create()
        settle()
        // single throws unless exactly one marker has the your-driver title, so a duplicate marker
        // also fails the test.
        val marker = map(maps).markers.single { it.title == maps.getString(R.string.your_driver) }
        assertEquals(rider.driver.latitude, marker.position.latitude, 1e-9)
        assertEquals(rider.driver.longitude, marker.position.longitude, 1e-9)
        ViewModelProviders.of(maps)[SharedViewModel::class.java].stopFetchingDriverLocation()
        // polling stops, and the next tracking polls again
        fun driverLatitude() = map(maps).markers.single { it.title == maps.getString(R.string.your_driver) }.position.latitude
        // This settle after stopping lets any poll already under way finish before the server's
        // position is changed.
        settle()
        // rider.driver is the record the server answers from, so raising its latitude changes what
        // a poll would read. While polling is stopped, the marker must stay at the old value.
        val stoppedAt = rider.driver.latitude
        rider.driver.latitude += 0.01
        settle()
        assertEquals(stoppedAt, driverLatitude(), 1e-9)
        // A new service instance must start polling again, so the marker follows the second move.
        Robolectric.buildService(LiveTrackingService::class.java, tracking).create()
        settle()
        rider.driver.latitude += 0.01
        settle()
        assertEquals(rider.driver.latitude, driverLatitude(), 1e-9)
        ViewModelProviders.of(maps)[SharedViewModel::class.java].stopFetchingDriverLocation()

        rider.push("DriverArrivedPickupLocation")
        assertTrue(texts(maps).contains("Your driver has arrived"))
        // The OTP arrives in the push, and the screen must show it with its label.
        rider.push("DriverStartedTrip", "otp_code" to "4821")
        assertTrue(texts(maps).containsAll(listOf("On trip", "OTP code: 4821")))
        rider.push("DriverEndedTrip")
        // Ending the trip must bring up the two payment rows.
        assertTrue(texts(maps).containsAll(listOf("Cash", "Wallet")))
    }

    @Test
    fun callOrTextTheDriverFromTheAcceptScreen() {
        val rider = Rider()
        val maps = rider.openMap()
        rider.push("DriverFound", *rider.driverFound)
        // CALL_PHONE is granted first. The test still expects a dial intent rather than a direct
        // call, carrying the driver's number.
        shadowOf(rider.app).grantPermissions(Manifest.permission.CALL_PHONE)
        maps.findViewById<View>(R.id.cv_call_phone).performClick()
        val dial = shadowOf(maps).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, dial.action)
        // schemeSpecificPart is the number after the URI scheme, trimmed before the comparison.
        assertEquals("9841000001", dial.data!!.schemeSpecificPart.trim())
        maps.findViewById<View>(R.id.iv_message_fragment_accept_driver).performClick()
        // The message icon must start an sms: URI with the same number.
        assertEquals("sms:9841000001", shadowOf(maps).nextStartedActivity.data.toString())
    }

    @Test
    fun walletPaymentIsTakenByTheServerThenReviewOpens() {
        // The coupons give 150. Paying the 140 fare must leave 10 and mark the trip paid, and the
        // review intent must carry the trip id and the driver's name.
        val rider = Rider("WELCOME100", "DASHAIN50")
        val maps = rider.openMap()
        rider.push("DriverFound", *rider.driverFound)
        rider.push("DriverEndedTrip")
        tap(maps.window.decorView, "Wallet")
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        settle()
        assertEquals(10.0, TestBackend.server.customerByEmail(rider.email).balance, 1e-9)
        assertTrue(TestBackend.server.trip(rider.tripId).paid)
        val review = shadowOf(maps).nextStartedActivity
        assertEquals(ReviewActivity::class.java.name, review.component!!.className)
        assertEquals(rider.tripId, review.getIntExtra("TRIP_REQUEST_ID", 0))
        assertEquals("Ramesh Shrestha", review.getStringExtra("DRIVER_NAME"))
    }

    @Test
    fun reviewWithoutTextSendsThePlaceholderAndReturnsToTheIdleMap() {
        val rider = Rider()
        // Starting from onPayment lets the last assertion show that submitting the review resets
        // the cached state to Idle.
        Prefs(rider.app).cachedAppState = AppStates.onPayment
        // Carries the same extras the payment test saw on the review intent, plus the driver id
        // and image.
        val intent = Intent(rider.app, ReviewActivity::class.java).putExtra("TRIP_REQUEST_ID", rider.tripId)
            .putExtra("DRIVER_ID", rider.driver.id).putExtra("DRIVER_NAME", "Ramesh Shrestha").putExtra("DRIVER_IMAGE", "driver1.png")
        val review = Robolectric.buildActivity(ReviewActivity::class.java, intent).setup().get()
        assertTrue(texts(review).contains("Ramesh Shrestha"))
        review.findViewById<RatingBar>(R.id.driver_rating).rating = 4f
        // No review text is entered, so the server must receive the placeholder No review given
        // along with the rating of 4.
        review.findViewById<View>(R.id.btn_submit_review).performClick()
        // Uses forty rounds instead of the default twelve, which gives 2 s of main-looper time for
        // the request, the toast and the return to the map.
        settle(40)
        val trip = TestBackend.server.trip(rider.tripId)
        assertEquals(4f, trip.ratingForDriver)
        assertEquals("No review given", trip.reviewForDriver)
        assertTrue(ShadowToast.showedToast("Thank you for travelling with us"))
        assertEquals(MapsActivity::class.java.name, shadowOf(review).nextStartedActivity.component!!.className)
        assertTrue(review.isFinishing)
        assertEquals(AppStates.Idle, Prefs(rider.app).cachedAppState)
    }
}

/*
 * Walks a signed-in customer through a ride request on MapsActivity: routing home, picking the
 * taxi and requesting a driver. It then reacts to DriverNotFound and DriverFound pushes and
 * cancels the trip. Pushes go straight to OneSignal's received handler. Results are checked on
 * both sides: in the app's navigation destination and visible views, and in the trips the server
 * recorded for this customer. The helpers build on each other: chooseTaxi opens the chooser,
 * driverFound requests a trip and assigns a driver, cancelDialog opens the cancel dialog, and ok
 * submits a reason.
 */
package com.teltatia.ridemecustomer.map

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.BackendServer
import com.onesignal.OSNotification
import com.onesignal.OSNotificationPayload
import com.onesignal.OneSignal
import com.teltatia.ridemecustomer.R
import com.teltatia.ridemecustomer.TestBackend
import com.teltatia.ridemecustomer.ui.MapsActivity
import com.teltatia.ridemecustomer.ui.customViews.EditTextDialog
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import kotlin.math.roundToInt

/** Choose a vehicle, see its fare, request a driver, cancel the trip. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [NamingGeocoder::class])
class RideRequestTest {
    companion object {
        @JvmStatic @BeforeClass fun backend() { TestBackend.start() }
    }

    /**
     * Walks trip ids upward from 1 and stops at the first id the server doesn't know, keeping this
     * customer's trips in id order; it assumes ids have no gaps.
     */
    private fun trips(email: String): List<BackendServer.Trip> {
        val me = TestBackend.server.customerByEmail(email).id
        return generateSequence(1) { it + 1 }.map { TestBackend.server.trip(it) }.takeWhile { it != null }
            .filterNotNull().filter { it.customerId == me }.toList()
    }

    private fun push(vararg data: Pair<String, Any>) {
        // Delivers a notification whose additional data is built from the given pairs, as if it
        // came from the push service, then waits for the screen to react.
        OneSignal.getNotificationReceivedHandler().notificationReceived(OSNotification().apply {
            payload = OSNotificationPayload().apply { additionalData = JSONObject(mapOf(*data)) }
        })
        TestBackend.settle(500)
    }

    /** Routes home and picks the taxi on the vehicle chooser. */
    private fun chooseTaxi(maps: MapsActivity): RecyclerView {
        maps.click(R.id.tv_go_home)
        TestBackend.settle(500)
        val list = maps.findViewById<RecyclerView>(R.id.rv_available_vehicles)
        list.clickRow("Taxi")
        TestBackend.settle(1000)
        return list
    }

    private fun visible(maps: MapsActivity, id: Int) = maps.findViewById<View>(id).visibility == View.VISIBLE

    @Test
    fun chosenVehicleIsPricedByTheServerAndRequestStartsTheSearch() {
        val email = SignedInMap.signIn()
        val maps = SignedInMap.launch().get()
        val list = chooseTaxi(maps)
        assertEquals(listOf("Bike", "Taxi"), TestBackend.texts(list))
        assertEquals(R.id.requestDriverFragment, maps.destination)
        val price = maps.text(R.id.tv_item_price)
        // Price and distance are read before the request, so they must match the estimate the
        // server later stores on the trip.
        val distance = maps.text(R.id.tv_item_distance)

        maps.click(R.id.btn_request_driver)
        TestBackend.settle(500)
        val trip = trips(email).single()
        assertEquals(2, trip.vehicleTypeId)
        // For example, an estimate of 294.445 must have shown as Rs 294.
        assertEquals("Rs ${trip.estPrice.roundToInt()}", price)
        // The distance shows in km with two decimals: 4321 m / 10 = 432.1, which rounds to 432,
        // and 432 / 100.0 gives 4.32 km.
        assertEquals("${(trip.estDistance / 10).roundToInt() / 100.0} km", distance)
        assertEquals(maps.getString(R.string.search_nearby), maps.text(R.id.btn_request_driver))
        assertEquals(true, visible(maps, R.id.search_radar))
    }

    @Test
    fun requestOutsideTheServedAreaShowsTheAreaMessage() {
        // A pickup outside the served area: the server refuses, no trip is stored, and the screen
        // stays on the vehicle chooser.
        val email = SignedInMap.signIn(lat = 28.2096, lng = 83.9856)
        val maps = SignedInMap.launch().get()
        chooseTaxi(maps)
        maps.click(R.id.btn_request_driver)
        TestBackend.settle(500)
        assertEquals("We do not provide service in this area.", ShadowToast.getTextOfLatestToast())
        assertEquals(emptyList<Any>(), trips(email))
        assertEquals(R.id.chooseVehicleFragment, maps.destination)
    }

    @Test
    fun driverNotFoundOffersARetryThatRequestsAgain() {
        val email = SignedInMap.signIn()
        val maps = SignedInMap.launch().get()
        chooseTaxi(maps)
        maps.click(R.id.btn_request_driver)
        push("notification_type" to "DriverNotFound")
        assertEquals(maps.getString(R.string.driver_not_found), maps.text(R.id.btn_request_driver))
        assertEquals(listOf(false, true), listOf(visible(maps, R.id.search_radar), visible(maps, R.id.btn_retry_request)))

        maps.click(R.id.btn_retry_request)
        TestBackend.settle(500)
        // The retry makes a second trip request rather than reusing the first.
        assertEquals(2, trips(email).size)
        assertEquals(listOf(true, false), listOf(visible(maps, R.id.search_radar), visible(maps, R.id.btn_retry_request)))
    }

    @Test
    fun leavingTheSearchBeforeDriverNotFoundKeepsTheMap() {
        SignedInMap.signIn()
        val maps = SignedInMap.launch().get()
        chooseTaxi(maps)
        maps.click(R.id.btn_request_driver)
        // Leaves the search before the push arrives; the late DriverNotFound must not pull the
        // screen off the chooser.
        maps.onBackPressed()
        TestBackend.settle(300)
        push("notification_type" to "DriverNotFound")
        assertEquals(R.id.chooseVehicleFragment, maps.destination)
    }

    /** A requested taxi whose driver has been found; returns the cancel dialog. */
    private fun cancelDialog(maps: MapsActivity, email: String): EditTextDialog {
        driverFound(maps, email)
        maps.click(R.id.btn_cancel_trip)
        // The dialog lives in the child fragment manager of the navigation host fragment, under
        // the tag cancel_trip.
        return maps.supportFragmentManager.findFragmentById(R.id.navigation_main)!!.childFragmentManager
            .findFragmentByTag("cancel_trip") as EditTextDialog
    }

    private fun driverFound(maps: MapsActivity, email: String) {
        chooseTaxi(maps)
        maps.click(R.id.btn_request_driver)
        // last() picks the newest trip, since trips() returns them in id order.
        val trip = trips(email).last()
        // The server's driver record supplies the fields the DriverFound push carries.
        val driver = TestBackend.server.assignDriver(trip.id, 2)
        push("notification_type" to "DriverFound", "driver_name" to driver.firstName, "driver_contact" to driver.mobilePrimary,
            "driver_id" to driver.id, "trip_request" to trip.id, "driver_profile_img" to driver.profileImage,
            "vehicle_no" to driver.vehicleNo, "vehicle_color" to driver.vehicleColor, "vehicle_type" to "taxi")
        assertEquals(R.id.acceptDriverFragment, maps.destination)
    }

    private fun ok(dialog: EditTextDialog, reason: String) {
        dialog.editText.setText(reason)
        dialog.requireView().findViewById<View>(R.id.btn_dialog_ok).performClick()
        TestBackend.settle(1000)
    }

    @Test
    fun cancellingWithAReasonTellsTheServerAndReturnsToIdle() {
        val email = SignedInMap.signIn()
        val maps = SignedInMap.launch().get()
        // The surrounding spaces must be trimmed before the reason reaches the server.
        ok(cancelDialog(maps, email), "  Plans changed ")
        val trip = trips(email).single()
        assertEquals("cancelled" to "Plans changed", trip.status to trip.cancelReason)
        assertEquals(R.id.emptyFragment, maps.destination)
        // the next trip's driver stays on screen
        driverFound(maps, email)
        TestBackend.settle(500)
        assertEquals(R.id.acceptDriverFragment, maps.destination)
    }

    @Test
    fun cancellingWithAnEmptyReasonOnlyAsksForOne() {
        val email = SignedInMap.signIn()
        val maps = SignedInMap.launch().get()
        // An empty reason only brings up a toast: the trip keeps its accepted status with no
        // reason, and the accept screen stays.
        ok(cancelDialog(maps, email), "")
        assertEquals(maps.getString(R.string.please_give_reason), ShadowToast.getTextOfLatestToast())
        val trip = trips(email).single()
        assertEquals("accepted", trip.status)
        assertNull(trip.cancelReason)
        assertEquals(R.id.acceptDriverFragment, maps.destination)
    }
}

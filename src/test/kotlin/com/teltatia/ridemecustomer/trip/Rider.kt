/*
 * Builds fixtures for the trip tests. Constructing a Rider does, in order and over HTTP to
 * TestBackend, what a new customer would: register, verify with the OTP read from the server, log
 * in, redeem the given coupons and request a 5 km bike trip from Thamel to Patan; it then has the
 * server assign driver 1. It also fills Prefs with the token and a signed-in state and simulates a
 * GPS fix, so a Rider must exist before openMap builds MapsActivity. push and open hand fake
 * OneSignal notifications to the app's handlers, and the companion helpers post forms, run the
 * backend and main looper forward, and find and tap views by their text.
 */
package com.teltatia.ridemecustomer.trip

import android.Manifest
import android.app.Application
import android.content.Context
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.view.View
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import backend.BackendServer
import com.google.android.gms.maps.SupportMapFragment
import com.onesignal.OSNotification
import com.onesignal.OSNotificationOpenResult
import com.onesignal.OSNotificationPayload
import com.onesignal.OneSignal
import com.teltatia.ridemecustomer.R
import com.teltatia.ridemecustomer.TestBackend
import com.teltatia.ridemecustomer.data.local.source.sharedprefrence.Prefs
import com.teltatia.ridemecustomer.ui.MapsActivity
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import java.time.Duration
import java.util.Locale

/** The geocoding service, which Robolectric lacks: names every point Thamel. Test classes opening the map use it. */
@Implements(Geocoder::class)
class ThamelGeocoder {
    /**
     * Ignores the coordinates and max, and always returns one address whose first line is Thamel,
     * Kathmandu.
     */
    @Implementation
    protected fun getFromLocation(lat: Double, lng: Double, max: Int): List<Address> =
        listOf(Address(Locale.US).apply { setAddressLine(0, "Thamel, Kathmandu") })
}

/** A signed-in customer whose bike trip a driver has taken, and the pushes the driver side sends. */
internal class Rider(vararg coupons: String) {
    /**
     * nanoTime keeps each rider's email, which also serves as login and username, different from
     * the earlier riders in the run.
     */
    val email = "t4-${System.nanoTime()}@rider.np"
    val tripId: Int
    val driver: BackendServer.Driver
    val app: Application = RuntimeEnvironment.getApplication()

    init {
        // The mobile number is 97 followed by the last eight digits of nanoTime, zero-padded. For
        // example, a nanoTime of 5000001234 gives 1234, padded to 00001234, so the number is
        // 9700001234.
        val mobile = "97" + (System.nanoTime() % 100000000).toString().padStart(8, '0')
        val id = post("customer/register", null, "first_name" to "Hari", "last_name" to "Karki", "email" to email,
            "mobile" to mobile, "username" to email, "password" to "secret1").getInt("user_id")
        // The OTP is read from the server's own customer record, not from a message.
        post("customer/verify", null, "user_id" to id, "otp" to TestBackend.server.customerByEmail(email).otp)
        val token = post("customer/login", null, "email" to email, "password" to "secret1").getString("access_token")
        // Each coupon is redeemed before the trip is requested, so the balance the payment tests
        // rely on is already set when the trip starts.
        coupons.forEach { post("coupon/redeem", token, "coupon_code" to it) }
        // A 5 km bike ride: Rs 50 + 5 x 18 = Rs 140.
        tripId = post("trip/request", token, "vehicle_type_id" to 1, "est_distance" to 5000, "pickup_location" to "Thamel",
            "pickup_latitude" to 27.7154, "pickup_longitude" to 85.3123, "destination_location" to "Patan",
            "destination_latitude" to 27.6727, "destination_longitude" to 85.3253).getJSONObject("data").getInt("id")
        // The returned driver is what driverFound and the tests read for the name, plate and
        // location.
        driver = TestBackend.server.assignDriver(tripId, 1)
        Prefs(app).apply {
            // The token is stored here with its Bearer prefix, whereas post takes the raw token
            // and adds the prefix itself.
            customerAccessToken = "Bearer $token"
            isCustomerLoggedIn = true
            customerName = "Hari Karki"
            selectedLanguage = "ENGLISH"
            isHomeLocationConfirmed = true
            // Rs 140 matches the fare in the comment above; PaymentTest expects this amount in the
            // confirmation dialog.
            storeCash = "Rs 140"
        }
        // Location permissions are granted before the fix is simulated at the trip's pickup
        // coordinates.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val gps = Location(LocationManager.GPS_PROVIDER).apply { latitude = 27.7154; longitude = 85.3123; time = System.currentTimeMillis() }
        shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager).simulateLocation(gps)
    }

    /**
     * setup takes the activity through create, start, resume and visible; settle then lets its
     * first requests and posted work finish.
     */
    fun openMap(): MapsActivity = Robolectric.buildActivity(MapsActivity::class.java).setup().get().also { settle() }

    /** Delivers a push to the app's received handler, as the push service would. */
    fun push(type: String, vararg data: Pair<String, Any?>) {
        // Unlike open, this goes through the received handler and settles afterwards, so the
        // screen has already reacted when it returns.
        OneSignal.getNotificationReceivedHandler().notificationReceived(notification(type, *data))
        settle()
    }

    /**
     * Goes through the opened handler, as a tap on the notification would, and does not settle;
     * AppStateTest collects the activities it starts.
     */
    fun open(type: String, vararg data: Pair<String, Any?>) =
        OneSignal.getNotificationOpenedHandler().notificationOpened(OSNotificationOpenResult().apply { notification = notification(type, *data) })

    /**
     * This is a getter, so it is rebuilt from the driver record on each read; trip_request carries
     * this rider's trip id.
     */
    val driverFound: Array<Pair<String, Any?>>
        get() = arrayOf("driver_name" to "${driver.firstName} ${driver.lastName}", "driver_contact" to driver.mobilePrimary,
            "driver_id" to driver.id, "driver_profile_img" to driver.profileImage, "trip_request" to tripId,
            "vehicle_no" to driver.vehicleNo, "vehicle_color" to driver.vehicleColor, "vehicle_type" to "bike")

    /**
     * The type goes under notification_type beside the given pairs in additionalData. A pair with
     * the key notification_type would replace it, because later keys win in mapOf.
     */
    private fun notification(type: String, vararg data: Pair<String, Any?>) = OSNotification().apply {
        payload = OSNotificationPayload().apply { additionalData = JSONObject(mapOf("notification_type" to type, *data)) }
    }

    companion object {
        private val http = OkHttpClient()

        fun post(path: String, token: String?, vararg form: Pair<String, Any?>): JSONObject {
            // Every value is sent through toString, so numbers go as their text and a null goes as
            // the text null.
            val body = FormBody.Builder().apply { form.forEach { add(it.first, it.second.toString()) } }.build()
            val request = Request.Builder().url(TestBackend.server.baseUrl() + path).post(body)
            token?.let { request.header("Authorization", "Bearer $it") }
            // The call blocks until the answer arrives. Any body that is not a JSON object makes
            // JSONObject throw.
            return http.newCall(request.build()).execute().use { JSONObject(it.body()!!.string()) }
        }

        /** Lets HTTP answers arrive and the main thread's frames and posted work run. */
        fun settle(rounds: Int = 12) = repeat(rounds) {
            // Each round calls TestBackend.settle(100) and then idles the main looper for 50 ms,
            // so the default 12 rounds advance the looper by 600 ms.
            TestBackend.settle(100)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        }

        /** Taps the row that shows [text], as a finger on the list would. */
        fun tap(root: View, text: String) {
            // first throws when no TextView shows exactly this text. The loop then climbs to the
            // nearest ancestor that has a click listener; if none has one, view ends as null and
            // the !! throws.
            var view: View? = views(root).first { it is TextView && it.text.toString() == text }
            while (view != null && !view.hasOnClickListeners()) view = view.parent as? View
            view!!.performClick()
            settle()
        }

        /**
         * Lists views depth-first with each parent before its children, so the match in tap is the
         * earliest one in that order.
         */
        private fun views(v: View): List<View> = listOf(v) + ((v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

        fun texts(activity: android.app.Activity) = TestBackend.texts(activity.window.decorView)

        fun map(activity: MapsActivity) =
            (activity.supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment).map

        /**
         * Gives false when the view is missing, as well as when it or an ancestor is hidden.
         */
        fun visible(activity: android.app.Activity, id: Int) = activity.findViewById<View>(id)?.isShown == true
    }
}

/*
 * Shared fixtures for the map tests: a Geocoder shadow, an object that creates a real customer
 * through the test server's HTTP API and prepares Prefs and the location service, and extensions
 * that read the map screen's state. The calls go in order: signIn, then launch, then map and the
 * MapsActivity helpers, since launch builds the activity from whatever Prefs and location signIn
 * left behind. Each helper that triggers work ends with TestBackend.settle, so asynchronous
 * callbacks have run before a test asserts.
 */
package com.teltatia.ridemecustomer.map

import android.Manifest
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.location.LocationManager
import android.content.Context
import org.robolectric.RuntimeEnvironment
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.navigation.findNavController
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.maps.GoogleMap
import com.teltatia.ridemecustomer.ui.SharedViewModel
import com.google.android.gms.maps.SupportMapFragment
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.teltatia.ridemecustomer.R
import com.teltatia.ridemecustomer.TestBackend
import com.teltatia.ridemecustomer.data.local.source.sharedprefrence.Prefs
import com.teltatia.ridemecustomer.ui.MapsActivity
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import java.util.Locale

/** The phone's geocoder: every point is named by its coordinates, except those at sea near 0, 0. */
@Implements(Geocoder::class)
class NamingGeocoder {
    /**
     * Any latitude within one degree of the equator yields an empty list; elsewhere a single
     * address is returned whose line prints both coordinates with four decimals under Locale.US,
     * so the decimal mark is a dot. max is ignored.
     */
    @Implementation
    fun getFromLocation(lat: Double, lng: Double, max: Int): List<Address> = if (Math.abs(lat) < 1) emptyList() else
        listOf(Address(Locale.US).apply { setAddressLine(0, "Near %.4f, %.4f".format(Locale.US, lat, lng)) })
}

/** A customer registered, verified and logged in over HTTP, remembered in Prefs, at a Kathmandu location. */
internal object SignedInMap {
    /**
     * Appended to the nanosecond clock so two sign-ins in the same nanosecond still get distinct
     * ids.
     */
    private var n = 0
    private val http = OkHttpClient()

    /**
     * Sends the form fields as a POST, adds a bearer header only when token is given, and parses
     * the body as a JSON object; an empty or non-object body throws instead of returning.
     */
    fun post(path: String, vararg form: Pair<String, String>, token: String? = null): JsonObject {
        val body = FormBody.Builder().apply { form.forEach { add(it.first, it.second) } }.build()
        val request = Request.Builder().url(TestBackend.server.baseUrl() + path).post(body)
        token?.let { request.header("Authorization", "Bearer $it") }
        // use closes the response even when parsing throws.
        http.newCall(request.build()).execute().use { return JsonParser().parse(it.body()!!.string()).asJsonObject }
    }

    /** Signs a new customer in; returns their email. */
    fun signIn(lat: Double = 27.7172, lng: Double = 85.3240, home: String = "Patan Durbar Square"): String {
        // LocalBroadcastManager is a JVM-wide singleton: forget earlier tests' screens, which are never destroyed.
        LocalBroadcastManager::class.java.getDeclaredField("mInstance").apply { isAccessible = true }.set(null, null)
        // One id feeds the email, username and mobile, so each call registers a new customer that
        // cannot collide with earlier ones on the shared server.
        val id = "${System.nanoTime()}${n++}"
        val email = "map$id@example.com"
        // The mobile is "98" plus the id's last eight characters, ten digits in all: an id ending
        // in 12345678 gives 9812345678.
        val userId = post("customer/register", "first_name" to "Asha", "last_name" to "Rai", "email" to email,
            "mobile" to "98" + id.takeLast(8), "username" to "u$id", "password" to "secret1")["user_id"].asInt
        // The OTP is read from the server's own record of the customer, so verification needs no
        // message to the phone.
        post("customer/verify", "user_id" to "$userId", "otp" to TestBackend.server.customerByEmail(email).otp)
        val token = post("customer/login", "email" to email, "password" to "secret1")["access_token"].asString
        val app = RuntimeEnvironment.getApplication()
        Prefs(app).apply {
            // The token is stored already prefixed with "Bearer ".
            customerAccessToken = "Bearer $token"
            customerName = "asha rai"
            selectedLanguage = "ENGLISH"
            rememberMe = true
            isCustomerLoggedIn = true
            // homeLocationLat and homeLocationLng are always Patan's coordinates; only the home
            // name varies with the argument.
            isHomeLocationConfirmed = true
            homeLocation = home
            homeLocationLat = "27.6727"
            homeLocationLng = "85.3253"
        }
        // Both location permissions plus an enabled GPS provider with a fresh last-known fix let
        // the map find the position lat, lng without a permission prompt.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val lm = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, Location(LocationManager.GPS_PROVIDER).apply {
            latitude = lat; longitude = lng; time = System.currentTimeMillis()
        })
        return email
    }

    /**
     * setup runs create, start and resume; the 1.5 s settle lets the first location, geocoding and
     * server calls finish before the test reads the map.
     */
    fun launch(): ActivityController<MapsActivity> =
        Robolectric.buildActivity(MapsActivity::class.java).setup().also { TestBackend.settle(1500) }

    fun map(activity: MapsActivity): GoogleMap =
        (activity.supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment).map
}

/** Lays a list out as the screen would and clicks the first row showing [text]. */
internal fun RecyclerView.clickRow(text: String) {
    // Measuring at an exact 1080x1920 and laying out creates the rows; the first row whose texts
    // start with text is clicked, and if none does, first throws NoSuchElementException.
    measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
    layout(0, 0, 1080, 1920)
    (0 until childCount).map { getChildAt(it) }.first { row -> TestBackend.texts(row).any { it.startsWith(text) } }.performClick()
    TestBackend.settle(300)
}

/**
 * Asks the activity's own ViewModelProvider, so it gets the activity-scoped SharedViewModel
 * instance rather than a new one.
 */
internal val MapsActivity.tripViewModel get() = ViewModelProvider(this).get(SharedViewModel::class.java)
/**
 * The !! throws if the nav controller has no current destination.
 */
internal val MapsActivity.destination get() = findNavController(R.id.navigation_main).currentDestination!!.id
internal fun MapsActivity.text(id: Int) = findViewById<TextView>(id).text.toString()
/**
 * Each click is followed by half a second of settling so its toast or route is in place before the
 * next check.
 */
internal fun MapsActivity.click(id: Int) { findViewById<View>(id).performClick(); TestBackend.settle(500) }

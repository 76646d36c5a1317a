/*
 * Test fixture that creates a customer on the test backend by posting register, then verify, then
 * login, and stores the token and profile flags in Prefs so the app starts signed in. post is the
 * shared form-encoded helper: it adds a bearer header once a token is held and parses each reply
 * as a JSON object. settle alternates backend waits with main-looper time so screens receive their
 * server answers.
 */
package com.teltatia.ridemecustomer

import android.os.Looper
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.teltatia.ridemecustomer.data.local.source.sharedprefrence.Prefs
import com.teltatia.ridemecustomer.ui.MapsActivity
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** A customer registered, verified and logged in on the backend stand-in, with the login kept in the app's Prefs. */
internal class SignedIn {
    /**
     * nanoTime gives each fixture in the JVM a different email on the shared backend.
     */
    val email = "t5-${System.nanoTime()}@example.np"
    private var token: String? = null
    val prefs = Prefs(RuntimeEnvironment.getApplication())
    /**
     * A getter, so each read fetches the current record, such as the OTP that register stored.
     */
    val record get() = TestBackend.server.customerByEmail(email)

    init {
        // Mobile is 96 plus the last eight digits of nanoTime, zero-padded: a value ending in
        // 01234567 gives 9601234567.
        val id = post("customer/register", "first_name" to "sita", "last_name" to "rai", "email" to email,
            "mobile" to "96" + (System.nanoTime() % 100000000).toString().padStart(8, '0'), "username" to email,
            "password" to "secret1")["user_id"].asInt
        // token is still null here, so register and verify, and the login below, go out without an
        // Authorization header.
        post("customer/verify", "user_id" to id, "otp" to record.otp)
        token = post("customer/login", "email" to email, "password" to "secret1")["access_token"].asString
        // Stored with the Bearer prefix already on, the same form post puts in its header.
        prefs.customerAccessToken = "Bearer $token"
        prefs.isCustomerLoggedIn = true
        prefs.customerName = "sita rai"
        prefs.selectedLanguage = "ENGLISH"
        prefs.isHomeLocationConfirmed = true
        prefs.isWorkLocationConfirmed = true
    }

    fun post(path: String, vararg form: Pair<String, Any>): JsonObject {
        val request = Request.Builder().url(TestBackend.server.baseUrl() + path)
            .post(FormBody.Builder().apply { form.forEach { add(it.first, "${it.second}") } }.build())
        token?.let { request.header("Authorization", "Bearer $it") }
        // use closes the response; an empty body or a reply that is not a JSON object throws and
        // fails the test.
        return http.newCall(request.build()).execute().use { JsonParser().parse(it.body()!!.string()).asJsonObject }
    }

    /** The map screen a signed-in customer lands on, with its first server answers in. */
    fun openMap(): MapsActivity = Robolectric.buildActivity(MapsActivity::class.java).setup().get().also { settle() }

    companion object {
        private val http = OkHttpClient()

        /** Lets HTTP answers arrive and the main thread's posted work run. */
        fun settle() = repeat(10) {
            // Ten rounds, each with about 100 ms of real waiting and then 50 ms of simulated
            // main-looper time.
            TestBackend.settle(100)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        }
    }
}

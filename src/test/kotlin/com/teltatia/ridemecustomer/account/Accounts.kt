/*
 * Creates test customers by posting form data to the test backend. register returns the new user
 * id. signedIn chains register, verify with the OTP read straight from the server's record, and
 * login, then returns the access token without a Bearer prefix.
 */
package com.teltatia.ridemecustomer.account

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.teltatia.ridemecustomer.TestBackend
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request

/** Sets up customers straight through the backend stand-in's HTTP API (password "secret1"). */
internal object Accounts {
    private val http = OkHttpClient()

    private fun post(path: String, vararg form: Pair<String, String>): JsonObject {
        val body = FormBody.Builder().apply { form.forEach { add(it.first, it.second) } }.build()
        val request = Request.Builder().url(TestBackend.server.baseUrl() + path).post(body).build()
        // Reads the whole body as one JSON object; an empty body or a reply that is not an object
        // throws.
        return http.newCall(request).execute().use { JsonParser.parseString(it.body()!!.string()).asJsonObject }
    }

    /**
     * Empty middle name and referral code are sent as empty fields rather than left out.
     */
    fun register(email: String, mobile: String): Int = post(
        "customer/register", "first_name" to "Test", "middle_name" to "", "last_name" to "User", "email" to email,
        "mobile" to mobile, "username" to email, "password" to "secret1", "password_confirmation" to "secret1",
        "referral_code" to ""
    )["user_id"].asInt

    /** Registers, verifies and logs in; returns the access token. */
    fun signedIn(email: String, mobile: String): String {
        val id = register(email, mobile)
        post("customer/verify", "otp" to TestBackend.server.customerByEmail(email).otp, "user_id" to "$id")
        return post("customer/login", "email" to email, "password" to "secret1")["access_token"].asString
    }
}
